package com.bradetec.xq.service.xcbr.routingRules.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.namespace.NamespaceContextFactory;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingRule;
import com.bradetec.xq.service.xcbr.routingRules.RoutingRules;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingList;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingListFactory;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamFactory;

import java.util.ArrayList;

import javax.xml.namespace.NamespaceContext;

/**
 * Encapsulation of a list of routing rules.
 */
public class RoutingRulesImpl implements RoutingRules {
    private String version_;
    private int processingType_ = 0;
    private String note_;
    private ArrayList routingRules_ = new ArrayList();
    private RoutingList defaultRoutingList_;
    private NamespaceContext namespaces_;

    private static final String NOTE_TAG = "Note";

    private static final String PROCESS_TYPE_TAG = "processType";

    private static final String EVALUATION_MODE_TAG = "xcbrEvaluationMode";
    
    private static final String VERSION = "xcbrVersion";

    /**
     * Create a new RoutingRules object.
     * 
     * @param configuration
     *              holding the routing rules configuration to create from
     */
    public RoutingRulesImpl(RoutingRulesConfiguration configuration)
            throws RoutingRuleException {
        // The processing type is validated first, so an unknown mode fails before any rule is
        // built. Rules are built next. The namespace context is built last and pushed into every
        // rule already added, so initializeXPath must stay after the rule loop.
        // Non-RoutingRuleException failures are wrapped.
        try {
            setVersion(configuration.getVersion());
            setProcessingType(configuration.getProcessType());
            setNote(configuration.getNote());
            // Rules are kept in configuration order, and that order is the evaluation order in
            // route.
            for (int i = 0; i < configuration.getNumberofRoutingRules(); i++) {
                routingRules_.add(RoutingRuleFactory.create(configuration
                        .getRoutingRule(i)));
            }
            RoutingListConfiguration defaultConfig = configuration
                    .getDefaultRoutingList();
            // Without a default list the field stays null, and route simply skips the fallback.
            if (defaultConfig != null) {
                setDefaultRoutingList(defaultConfig);
            }
            namespaces_ = NamespaceContextFactory.create(configuration
                    .getNamespaces().getPrefixes(), configuration
                    .getNamespaces().getURIs());
            initializeXPath(namespaces_);
        } catch (Exception throwable) {
            if (throwable instanceof RoutingRuleException)
                throw (RoutingRuleException) throwable;
            throw new RoutingRuleException(throwable);
        }
    }

    /**
     * Produces XML representation of routing rules structure
     * corresponding to current configuration of routing rules
     * 
     * @return XML representation of current state of routing rules
     * @exception RoutingRuleException
     *                    thrown on failure
     */
    public String toXML() throws RoutingRuleException {
        // Builds a new stream on every call. It writes the root with the mode name as its
        // processType attribute, then Note, then each rule's element in evaluation order.
        try {
            XMLOutputStream xmlOutputStream = XMLOutputStreamFactory.create();
            xmlOutputStream.startDocument();
            xmlOutputStream.startTag(getRootTag());
            xmlOutputStream.addAttribute(PROCESS_TYPE_TAG, getProcessingType());
            xmlOutputStream.writeTag(null, NOTE_TAG, null, getNote());

            for (int i = 0; i < numberOfRules(); i++) {
                getRule(i).toXML(xmlOutputStream);
            }
            xmlOutputStream.endDocument();
            return xmlOutputStream.toString();
        } catch (Exception throwable) {
            if (throwable instanceof RoutingRuleException)
                throw (RoutingRuleException) throwable;
            throw new RoutingRuleException(throwable);
        }
    }

    /**
     * Route a XQMessage using the list of Routing Rules.
     * 
     * @param container
     *                 holds the XQMessage and XQEnvelope to be routed
     * @param context  holds the router service context information to use
     *            for routing the XQMessage.
     */
    public boolean route(InvocationContext container, RoutingContext context) throws RoutingRuleException {
        // Version and processing type are copied into the shared context before any rule runs, so
        // expressions and routing lists see this rule set's values.
        boolean selected = false;
        context.setVersion(version_);
        context.setProcessingType(processingType_);
        int count = this.numberOfRules();
        // Rules are tried in order. Example with rules A and B both matching: mode 0 routes to A
        // only, while mode 1 routes to both A and B.
        for (int i = 0; i < count; i++) {
            if (this.getRule(i).route(container, context)) {
                selected = true;
                if ( isDistinctProcessing() ) { // break on first rule selected
                    break;
                }
            }
        }
        // The default list is used only when no rule matched, in either mode.
        if (!selected && isDefaultRoutingsDefined()) {
            defaultRoutingList_.route(container, context);
        }
        return selected;
    }

    /**
     * Initialize XPath expressions based on namespace context
     * 
     * @exception RoutingRuleException thrown on failure
     */
    private void initializeXPath(NamespaceContext namespaces) throws RoutingRuleException {
        // Every rule receives the same namespace context.
        int count = numberOfRules();
        for (int i = 0; i < count; i++) {
            getRule(i).initializeXPath(namespaces);
        }
    }

    /**
     * Returns number of routing rules registered with routing list object
     * @return number of rules registered
     */
    private int numberOfRules() throws RoutingRuleException {
        return routingRules_.size();
    }

    /**
     * Returns single routing rule
     * @param indexOfRule index of a rule taken from routing list
     * @return RoutingRule single rule taken from routing list
     */
    private RoutingRule getRule(int indexOfRule) throws RoutingRuleException {
        return (RoutingRule) routingRules_.get(indexOfRule);
    }

    private String getRootTag() throws RoutingRuleException {
    	return "RoutingRules";
    }
    
    private String getNote() throws RoutingRuleException {
        return note_;
    }

    private String getProcessingType() throws RoutingRuleException {
        // processingType_ is only ever 0 or 1 here, because setProcessingType rejects every other
        // name.
        return ROUTING_RULE_PROCESSORS[processingType_];
    }

    private boolean isDistinctProcessing() throws RoutingRuleException {
      boolean distinctProcessing = false;
      // Mode 0 is the distinct / routeFirst group, where routing stops at the first matching rule.
      if ( processingType_ == DISTINCT_INDEX ) {
        distinctProcessing = true;
      }
      return distinctProcessing;
    }
    
    private boolean isDefaultRoutingsDefined() throws RoutingRuleException {
        boolean defaultRoutingsDefined = false;
        if (defaultRoutingList_ != null) {
            defaultRoutingsDefined = true;
        }
        return defaultRoutingsDefined;
    }

    /**
     * Set the rules version.
     * 
     * @param version version of the rules list
     * 
     * @exception RoutingRuleException
     *                thrown on failure
     */
    private void setVersion(String version) throws RoutingRuleException {
        version_ = version;
    }

    /**
     * Set the processing type of the routing rules list.
     * 
     * @param processingType name of the processing mode
     * 
     * @exception RoutingRuleException
     *                thrown on failure
     */
    private void setProcessingType(String processingType)
            throws RoutingRuleException {
      // Names are compared without regard to case. For example, "DISTINCT" and "route_first" map
      // to 0, and "RouteAll" maps to 1.
      if ( processingType != null && !processingType.equals("") ) {
        if ( processingType.equalsIgnoreCase("distinct")
             || processingType.equalsIgnoreCase("routeFirst")
             || processingType.equalsIgnoreCase("ROUTE_FIRST") ) {
          processingType_ = DISTINCT_INDEX;
        } else if ( processingType.equalsIgnoreCase("sequential")
            || processingType.equalsIgnoreCase("routeAll")
            || processingType.equalsIgnoreCase("ROUTE_ALL") ) {
          processingType_ = SEQUENTIAL_INDEX;
        } else {
          throw new RoutingRuleException("Unsupported XCBR evaluation mode: " + processingType);
        }
      } else {
        // Null and the empty string are both rejected, so a rule set never falls back to a default
        // mode.
        throw new RoutingRuleException("Cannot set empty processing type");
      }
    }

    /**
     * Set the notes describing the routing rules list.
     * 
     * @param note description of the rules list
     * 
     * @exception RoutingRuleException
     *                thrown on failure
     */
    private void setNote(String note) throws RoutingRuleException {
        note_ = note;
    }

    /**
     * Set the default routing list of the routing rules list.
     * 
     * @param configuration holding the default routing list to be set
     * 
     * @exception RoutingRuleException
     *                thrown on failure
     */
    private void setDefaultRoutingList(RoutingListConfiguration configuration)
            throws RoutingRuleException {
        defaultRoutingList_ = RoutingListFactory.create(configuration);
    }

    /**
     * Returns a collection of supported processing types as String object
     * 
     * @return String containing all of the supported procesing types
     * @exception RoutingRuleException
     *                    thrown on failure
     */
    private static String getProcessingTypes() throws RoutingRuleException {
        // Joins the mode names with commas and no spaces, in array order.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < ROUTING_RULE_PROCESSORS.length; i++) {
            if ( i > 0 ) {
                buffer.append(',');
            }
            buffer.append(ROUTING_RULE_PROCESSORS[i]);
        }
        return buffer.toString();
    }

}
