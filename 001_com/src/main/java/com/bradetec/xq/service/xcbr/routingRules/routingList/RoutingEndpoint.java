package com.bradetec.xq.service.xcbr.routingRules.routingList;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

// ----------------------------------------------------------------------------
/**
 * One destination of a routing list
 * 
 */
public interface RoutingEndpoint
{
    /**
     * routes incoming to this endpoint
     * 
     * @param invocationContext - current invocation context
     */
    public void route( InvocationContext invocationContext ) throws RoutingRuleException;

    /**
     * getter function to return routing endpoint name
     * 
     */
    public String getName( );

    /**
     * get the type of this routing endpoint
     * 
     */
    public String getRoutingType( );
}
