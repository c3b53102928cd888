/*
 * Wraps one parsed routing rule and builds its expression and routing list at construction. The
 * expression comes from the rule's choice: a distinct rule becomes a
 * DistinctRoutingExpressionConfigurationImpl, otherwise an operator becomes a
 * RoutingExpressionOperatorConfigurationImpl. The description is read from the kept schema object
 * on each call, while expression and list are built once.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingRuleConfiguration;
import com.bradetec.xq.service.xcbr.schema.DistinctRule;
import com.bradetec.xq.service.xcbr.schema.Operator;
import com.bradetec.xq.service.xcbr.schema.RoutingRule;

import java.util.ArrayList;
import java.util.Hashtable;

public class RoutingRuleConfigurationImpl implements RoutingRuleConfiguration{

    public RoutingRuleConfigurationImpl(RoutingRule routingRule) throws RoutingRuleException{
        
        try 
        {
            rule_ = routingRule;
            
            // The distinct rule is checked first, so if both choices were set the operator would
            // be ignored; if neither is set, configuration_ stays null and getRoutingExpression
            // returns null.
            if (rule_.getRoutingRuleChoice().getDistinctRule() != null) 
            {
                DistinctRule distRule = rule_.getRoutingRuleChoice().getDistinctRule();
                int arginfoCounter = distRule.getArguments().getArgumentCount();
                Hashtable argumentsHashTable = new Hashtable();
                
                String argName = "";
                ArrayList argumentNames = new ArrayList();
                // Example: arguments a=1 and b=2 give names [a, b] and a table mapping a to 1 and
                // b to 2; a null content makes Hashtable.put throw NullPointerException, which is
                // wrapped below.
                for (int arginfoIndex=0; arginfoIndex<arginfoCounter; arginfoIndex++)
                {
                  argName = distRule.getArguments().getArgument(arginfoIndex).getName();
                  argumentNames.add(argName);
                  
                  argumentsHashTable.put(argName, distRule.getArguments().getArgument(arginfoIndex).getContent());
                }
                configuration_ = new DistinctRoutingExpressionConfigurationImpl(distRule.getType(), argumentsHashTable, argumentNames);
            }  
            else if (rule_.getRoutingRuleChoice().getOperator() != null) 
            {
                Operator operator = rule_.getRoutingRuleChoice().getOperator();
                // Only the operator's distinct rules are collected here; the operator
                // implementation converts each of them itself.
                ArrayList distinctRuleList = new ArrayList();
                int ruleCount = operator.getDistinctRuleCount();
                for (int i=0; i<ruleCount; i++)
                {
                  distinctRuleList.add(operator.getDistinctRule(i));
                }
                configuration_ = new RoutingExpressionOperatorConfigurationImpl(operator.getType(), distinctRuleList);
              }
            
            // Built for both kinds of expression; a rule without destinations fails here, because
            // RoutingListConfigurationImpl throws RoutingRuleException for a null argument.
            routingList_ = new RoutingListConfigurationImpl(rule_.getDestinations());
        }
        catch( Exception e )
        {
            // Any unchecked failure, such as a null choice, is wrapped in RoutingRuleException;
            // that type itself is rethrown as is.
            if( e instanceof RoutingRuleException )
            {
                throw (RoutingRuleException)e;
            }
            throw new RoutingRuleException( e );
        }
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRuleConfiguration#getDescription()
     */
    public String getDescription() 
        throws RoutingRuleException {
        
        return rule_.getDescription();
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRuleConfiguration#getRoutingList()
     */
    public RoutingListConfiguration getRoutingList() throws RoutingRuleException {
        return routingList_;
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingRuleConfiguration#getRoutingExpression()
     */
    public RoutingExpressionConfiguration getRoutingExpression() throws RoutingRuleException {
        return configuration_;
    }
    
    private RoutingRule rule_;
    private RoutingExpressionConfiguration configuration_;
    private RoutingListConfiguration routingList_;

}
