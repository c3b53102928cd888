/*
 * Routes the next incoming message to a named step of the current process. The configured name is
 * looked up through the invocation context's process context, and the resulting address is
 * appended to the incoming message. Failures other than RoutingRuleException are wrapped in one.
 */
package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

// ----------------------------------------------------------------------------
/**
 * implementation for routing to ESB Process Step endpoint
 * 
 */
public class ESBProcessStepRoutingEndpointImpl extends BaseRoutingEndpointImpl
{
    public ESBProcessStepRoutingEndpointImpl(String name) throws RoutingRuleException
    {
        super(name);   
    }

    /**
     * routes message to ESB Process Step endpoint
     * 
     * @param invocationContext - current invocation context
     */

    public void route(InvocationContext invocationContext) throws RoutingRuleException
    {
        // The base-class route has an empty body, so the step lookup below does all the work.
        super.route(invocationContext);
            
        try
        {
            String stepName               = this.getName();
            // The step is resolved on each route call, so the lookup uses whatever process context
            // the invocation holds at that time.
            XQAddress destinationXQAddress = invocationContext.getProcessContext().getStepAddress( stepName );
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

    public String getRoutingType( ) { return "ESBProcessStep"; }
}
