/*
 * Holds one simple routing expression: a type string plus named argument values, built by the rule
 * and operator configurations from a parsed distinct rule. Lookups go to the hashtable, while the
 * name list keeps the order of the source arguments. The list and table are the objects passed in,
 * not copies.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;

import java.util.ArrayList;
import java.util.Hashtable;

public class DistinctRoutingExpressionConfigurationImpl implements
        RoutingExpressionConfiguration {
    
    private String type_;
    private Hashtable arguments_;
    private ArrayList argumentNames_ ;

    public DistinctRoutingExpressionConfigurationImpl(String type, Hashtable arguments, ArrayList argumentNames) throws RoutingRuleException{
      type_ = type;
      arguments_ = arguments;
      argumentNames_ = argumentNames;
    }
    public ArrayList getArgumentNames() throws RoutingRuleException {
        return argumentNames_;
    }
    public String getType() throws RoutingRuleException {
        return type_;
    }
    public String getArgument(String name) throws RoutingRuleException {
        return (String)arguments_.get(name);
    }
    /**
     * A Hashtable never holds null values, so a non-null lookup means the name is present.
     */
    public boolean isArgumentDefined(String name) throws RoutingRuleException {
        boolean ret = false;
            
        if (arguments_.get(name) != null)
           ret=true;
        return ret;
    }
    

}
