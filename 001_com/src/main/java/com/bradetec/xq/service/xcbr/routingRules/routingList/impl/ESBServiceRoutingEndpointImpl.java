/*
 * Routes the next incoming message to the ESB service named in configuration, by asking the
 * context's address factory for a service address and appending it to the incoming message.
 */
package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

// ----------------------------------------------------------------------------
/**
 * implementation for routing to ESB Service endpoint
 * 
 */
public class ESBServiceRoutingEndpointImpl extends BaseRoutingEndpointImpl
{
   public ESBServiceRoutingEndpointImpl(String name) throws RoutingRuleException
    {
        super(name);   
    }

    /**
     * routes message to ESB Service
     * 
     * @param invocationContext - current invocation context
     */

    public void route(InvocationContext invocationContext) throws RoutingRuleException
    {
      super.route(invocationContext);
        try
        {
            // Unlike the endpoint variant, no keyword such as outbox or replyto is recognised
            // here; every name is treated as a service name.
            String serviceName        = this.getName ();
            XQAddress destinationXQAddress = invocationContext.getAddressFactory().createServiceAddress( serviceName );
            invocationContext.addAddressToIncoming( destinationXQAddress );
        }
        catch( Exception e )
        {
            // Address-factory failures that are not RoutingRuleExceptions are wrapped in one.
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

    /**
     * get the type of this routing endpoint
     * 
     */

    public String getRoutingType( ) { return "ESBService"; }
}
