/*
 * Routes the next incoming message to a process step whose name is read at route time from a
 * message property, and the configured name is that property's name. A missing or empty value is
 * rejected, each with its own message. Otherwise the step address comes from the process context
 * and is appended to the incoming message.
 */
package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

// ----------------------------------------------------------------------------
/**
 * This class implements the ESB-Step-by-name as a routing endpoint type.
 * 
 */
public class ESBStepByPropertyNameImpl extends BaseRoutingEndpointImpl
{

    public ESBStepByPropertyNameImpl(String stepName) throws RoutingRuleException
    {
        super(stepName);   
    }

    /**
     * routes message to ESB Process Step endpoint
     * 
     * @param invocationContext - current invocation context
     */

    public void route(InvocationContext invocationContext) throws RoutingRuleException
    {
        super.route(invocationContext);
            
        try
        {
            String stepValueFromMessage = invocationContext.getMessagePropertyValue( this.getName() );
            // Null and empty values have separate messages, so the error shows whether the
            // property was absent or blank.
            if( stepValueFromMessage == null )
            {
                throw new RoutingRuleException( "Routing to an ESBStep must define a value in the message property " + this.getName() );
            }
            if (stepValueFromMessage.length() == 0)
            {
                throw new RoutingRuleException("The routing step name specified by the property " + this.getName() + " must be a valid value");
            }
            
            XQAddress destinationXQAddress = invocationContext.getProcessContext().getStepAddress( stepValueFromMessage );
            invocationContext.addAddressToIncoming( destinationXQAddress );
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

    /**
     * get the type of this routing endpoint
     * 
     */

    public String getRoutingType( ) 
    { 
        // Reports the same type as ESBProcessStepRoutingEndpointImpl, so a trace report tells the
        // two apart only by the name it shows, which here is the property name.
        return "ESBProcessStep"; 
    }
}
