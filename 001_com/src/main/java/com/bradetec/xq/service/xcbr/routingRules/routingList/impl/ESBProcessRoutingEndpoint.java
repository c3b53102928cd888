package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xqimpl.envelope.XQAddressFactoryImpl;

// ----------------------------------------------------------------------------
/**
 * implementation for routing to Process class endpoint
 * 
 */
public class ESBProcessRoutingEndpoint extends BaseRoutingEndpointImpl
{
    /**
     * @param name The name of the process to route to
     */
    public ESBProcessRoutingEndpoint(String name) throws RoutingRuleException
    {
        super( name );
    }

    /**
     * get the type of this routing endpoint
     * 
     */

    public String getRoutingType() { return "ESBProcess"; }

    /**
     * routes message to Process class endpoint
     * 
     * @param invocationContext - current invocation context
     */

    public void route(InvocationContext invocationContext) throws RoutingRuleException
    {
      super.route(invocationContext);
      
        try
        {
            // The cast requires the factory to be an XQAddressFactoryImpl. A single-use process
            // address for the configured name is created on every route call.
            XQAddress destinationXQAddress = ((XQAddressFactoryImpl)invocationContext.getAddressFactory()).createSingleUseProcessAddress( this.getName() );
            invocationContext.addAddressToIncoming( destinationXQAddress );
        }
        catch( Exception e )
        {
            // Rethrow RoutingRuleException unchanged so its message survives, and wrap anything
            // else so callers see only RoutingRuleException.
            if( e instanceof RoutingRuleException )
            {
                throw ( RoutingRuleException ) e;
            }
            else
            {
                throw new RoutingRuleException( e );
            }
        }
    }
}
