/*
 * Top of the configuration tree. The constructor converts every parsed routing rule into a
 * RoutingRuleConfigurationImpl in source order, builds the default routing list when one is given,
 * and collects the namespaces. Version, note and process type are read from the kept schema object
 * on each call, with fallbacks for missing values.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.NamespacesConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingRuleConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration;
import com.bradetec.xq.service.xcbr.schema.Destinations;
import com.bradetec.xq.service.xcbr.schema.RoutingRules;

import java.util.ArrayList;

public class RoutingRulesConfigurationImpl implements RoutingRulesConfiguration{
    
    public RoutingRulesConfigurationImpl(RoutingRules routingRules) throws RoutingRuleException 
    {
        rules_ = routingRules;
        
        // A null routingRules throws NullPointerException here, unwrapped, since this constructor
        // has no catch; a bad rule stops construction with that rule's RoutingRuleException.
        for(int routingRulesCounter=0; routingRulesCounter<rules_.getRoutingRuleCount(); routingRulesCounter++ ) 
        {
            routingRules_.add(new RoutingRuleConfigurationImpl(rules_.getRoutingRule(routingRulesCounter)) );
        }
        
        Destinations defaultDestinations = routingRules.getDestinations();
        // Without top-level destinations, defaultRoutingList_ stays null, so
        // getDefaultRoutingList() returns null and callers must check for it.
        if (defaultDestinations != null)
        {
            defaultRoutingList_ = new RoutingListConfigurationImpl(defaultDestinations);
        }
        namespaces_ = new NamespacesConfigurationImpl(routingRules.getNamespaces());
    }
    
    

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration#getNamespaces()
     */
    public NamespacesConfiguration getNamespaces() 
        throws RoutingRuleException {
        
        return namespaces_;
    }



    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration#getVersion()
     */
    public String getVersion() throws RoutingRuleException {
        return rules_.getXcbrVersion();
    }



    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration#getProcessType()
     */
    public String getProcessType() 
        throws RoutingRuleException {
        
        // The evaluation mode wins over the process type, and routeFirst is used when both are
        // missing; for example, evaluation mode null with process type set returns the process
        // type.
        String ret = "routeFirst";
        String xcbrEvalMode=rules_.getXcbrEvaluationMode();
        String processType=rules_.getProcessType();
        if (xcbrEvalMode!=null) {
          ret=xcbrEvalMode;
        } else if (processType!=null) {
          ret=processType;
        }  
        return ret;
    }
    
    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration#getNote()
     */
    public String getNote() 
        throws RoutingRuleException {
        
        String note = rules_.getNote();
        if (note == null)
        {
            // A missing note becomes the empty string, so callers never get null.
            note = DEFAULT_NOTE;
        }
        
        return note;
    }
    
    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration#getDefaultRoutingList()
     */    
    public RoutingListConfiguration getDefaultRoutingList() 
    throws RoutingRuleException 
    {
        return defaultRoutingList_;
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration#getNumberofRoutingRules()
     */
    public int getNumberofRoutingRules() 
        throws RoutingRuleException {
        return routingRules_.size();
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration#getRoutingRule(int)
     */
    public RoutingRuleConfiguration getRoutingRule(int index) 
        throws RoutingRuleException {
        
        // Index runs from 0 to getNumberofRoutingRules() minus 1, in the order the rules appear in
        // the XML.
        return (RoutingRuleConfiguration)routingRules_.get(index);
    }
    
    private RoutingRules rules_;
    private ArrayList routingRules_ = new ArrayList();
    private RoutingListConfiguration defaultRoutingList_;
    private NamespacesConfiguration namespaces_;
    private static final String DEFAULT_NOTE = "";
}
