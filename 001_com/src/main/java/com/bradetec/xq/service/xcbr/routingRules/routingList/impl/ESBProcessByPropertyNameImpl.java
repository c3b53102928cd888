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
public class ESBProcessByPropertyNameImpl extends BaseRoutingEndpointImpl
{
    /**
     * @param name The name of the header field that contains the ID.
     */
    public ESBProcessByPropertyNameImpl(String name) throws RoutingRuleException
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
            //Get the ESBProcess ID from message property
            String endpointName = invocationContext.getNextIncoming().getMessage().getStringHeader( this.getName() );
            // The property value is the process ID. Null and empty are both rejected before an
            // address is built.
            if(endpointName == null)
            {
                 throw new RoutingRuleException("The message property " + this.getName() + " must specify a valid value");
            }
            
            if (endpointName.length() == 0)
            {
                throw new RoutingRuleException("The message property " + getName() + " must specify a valid value");  
            }
                         
            // The cast requires the factory to be an XQAddressFactoryImpl. Any other factory
            // raises ClassCastException, which the catch below wraps in RoutingRuleException.
            XQAddress destinationXQAddress = ((XQAddressFactoryImpl)invocationContext.getAddressFactory()).createSingleUseProcessAddress( endpointName );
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
