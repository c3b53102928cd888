/*
 * Routes the next incoming message to an ESB service whose name is taken at route time from a
 * message property, and the configured name is the property to read. An absent or empty value is
 * rejected. Otherwise the address factory builds a service address from the value, which is
 * appended to the incoming message.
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
public class ESBServiceByPropertyNameImpl extends BaseRoutingEndpointImpl
{
   public ESBServiceByPropertyNameImpl(String name) throws RoutingRuleException
    {
        super(name);   
    }

    /**
     * get the type of this routing endpoint
     * 
     */
    public String getRoutingType( ) { return "ESBService"; }
    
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
            //get the service name
            String serviceName = invocationContext.getMessagePropertyValue( this.getName() );  
            
            // Null and empty values give the same error; property "svc" either unset or set to ""
            // stops routing with a RoutingRuleException.
            if( serviceName == null )
            {
                 throw new RoutingRuleException("The message property " + this.getName() + " must specify a valid value");
            }
            
            if (serviceName.length() == 0)
            {
                throw new RoutingRuleException("The message property " + getName() + " must specify a valid value");  
            }
                                              
            XQAddress destinationXQAddress = invocationContext.getAddressFactory().createServiceAddress(serviceName);
            invocationContext.addAddressToIncoming(destinationXQAddress);
        }
        catch( Exception e )
        {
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
