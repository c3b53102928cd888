package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

// ----------------------------------------------------------------------------
/**
 * Null implementation, used for sending a message to the ESBProcessException DL. 
 * This routing entry implies that the ESBProcessException.DL will be added as
 * routing destination, by the DEFAULT Exception handling mechanism
 * 
 */
public class ESBProcessNullEndpointImpl extends BaseRoutingEndpointImpl
{
    public ESBProcessNullEndpointImpl() throws RoutingRuleException
    {
        // The configured destination name is not passed in, so traces always show "Null".
        super( "Null" );  
    }

    /**
     * routes message to ESBProcessException DL
     * 
     * @param invocationContext - current invocation context
     */

    public void route( InvocationContext invocationContext ) throws RoutingRuleException
    {
        // Adds no address for this entry. Delivery is left to the default handling described
        // above.
        super.route( invocationContext );
    }

    /**
     * get the type of this routing endpoint
     * 
     */

    public String getRoutingType( ) { return "Null"; }    
}
