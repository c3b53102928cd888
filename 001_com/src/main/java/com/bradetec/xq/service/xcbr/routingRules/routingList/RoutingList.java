package com.bradetec.xq.service.xcbr.routingRules.routingList;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;

// ----------------------------------------------------------------------------
/**
 * The destinations of a routing rule, or the exception the rule raises instead
 * 
 */
public interface RoutingList
{
    /**
     * routes the incoming envelope to every endpoint of the list, or throws the configured exception
     * 
     * @param invocationContext - current invocation context
     * @param routingContext - current routing context
     */
    public void route( InvocationContext invocationContext, RoutingContext routingContext )
        throws RoutingRuleException;
}
