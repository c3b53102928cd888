/*
 * Represents an operator expression that groups several distinct rules under one operator type.
 * The constructor turns each schema distinct rule into a
 * DistinctRoutingExpressionConfigurationImpl, in list order, and getRule and numberOfRules expose
 * them; the operator itself has no arguments, so getArgument gives null and isArgumentDefined
 * false for any name.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionOperatorConfiguration;
import com.bradetec.xq.service.xcbr.schema.DistinctRule;

import java.util.ArrayList;
import java.util.Hashtable;

public class RoutingExpressionOperatorConfigurationImpl implements
        RoutingExpressionOperatorConfiguration {
    
    private String type_;
    private ArrayList rules_ = new ArrayList();
    private ArrayList argumentNames_ ;

    /**
     * The list must hold only DistinctRule objects, or the cast throws ClassCastException; nothing
     * here is wrapped, so a NullPointerException from a null argument value or missing arguments
     * element reaches the caller as is.
     */
    public RoutingExpressionOperatorConfigurationImpl(String type, ArrayList distinctRuleList) throws RoutingRuleException{
      type_ = type;
      for(int i=0; i<distinctRuleList.size(); i++) {
        DistinctRule distRule = (DistinctRule)distinctRuleList.get(i);
        int arginfoCounter = distRule.getArguments().getArgumentCount();
        Hashtable argumentsHashTable = new Hashtable();
        ArrayList argumentNames = new ArrayList();
        String argName = "";
        for (int arginfoIndex=0; arginfoIndex<arginfoCounter; arginfoIndex++)
        {
          argName = distRule.getArguments().getArgument(arginfoIndex).getName();
          argumentNames.add(argName);
          
          // A repeated argument name keeps the last content in the table but appears twice in the
          // names list.
          argumentsHashTable.put(argName, distRule.getArguments().getArgument(arginfoIndex).getContent());
        }
        // Overwritten on each pass, so after the loop this holds the names of the last rule, or
        // stays null for an empty list.
        argumentNames_ = argumentNames;
        rules_.add(new DistinctRoutingExpressionConfigurationImpl(distRule.getType(), argumentsHashTable, argumentNames));
      }
    }

    public String getOperator() throws RoutingRuleException {
        return type_;
    }
    public ArrayList getArgumentNames() throws RoutingRuleException {
        return argumentNames_;
    }
    public String getType() throws RoutingRuleException {
        return type_;
    }
    
    public String getArgument(String name) throws RoutingRuleException {
        return null;
    }
    public boolean isArgumentDefined(String name) throws RoutingRuleException {
        return false;
    }
    
    
    public RoutingExpressionConfiguration getRule(int index) throws RoutingRuleException {
        return (RoutingExpressionConfiguration)rules_.get(index);
    }
    public int numberOfRules() throws RoutingRuleException {
        return rules_.size();
    }

}
