/*
 * Routes the next incoming message to an ESB endpoint fixed by the configured name. The name is
 * checked ignoring case. The names outbox, default and exit add the context's default addresses,
 * and replyto and reply_to add the reply-to address. Any other name is turned into an endpoint
 * address by the context's address factory. The keyword checks run on every route call, not once
 * at construction.
 */
package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

// ----------------------------------------------------------------------------
/**
* implementation for routing to ESB endpoint
* 
*/
public class ESBEndpointRoutingEndpointImpl extends BaseRoutingEndpointImpl
{

    public ESBEndpointRoutingEndpointImpl(String name) throws RoutingRuleException
    {
        super(name);  
    }

    /**
     * routes message to ESB endpoint
     * 
     * @param invocationContext - current invocation context
     */

    public void route(InvocationContext invocationContext) throws RoutingRuleException
    {
        super.route(invocationContext);
        
        try
        {
            // route to outbox
            if( isDefaultOutbox() )
            {
                // A keyword match adds the default addresses instead of a single address; a
                // destination named "OUTBOX" never builds an endpoint address.
                invocationContext.addDefaultAddressesToIncoming(); 
            }
            else
            {
                // Reached only for names that are not outbox keywords.
                XQAddress destinationXQAddress = getOutgoingAddress( invocationContext );
                invocationContext.addAddressToIncoming( destinationXQAddress );
            }
           
            
        }
        catch( Exception e )
        {
            // A null configured name makes the keyword checks throw NullPointerException inside
            // the try, and this block wraps it in a RoutingRuleException.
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

    private XQAddress getOutgoingAddress( InvocationContext invocationContext ) throws RoutingRuleException
    {
        XQAddress destinationXQAddress = null;
        
        try
        {
            
            if( isReplyTo() )
            {
                destinationXQAddress = invocationContext.getAddressFactory().getReplyToAddress();
            }
            else
            {
                // Any name that is not replyto or reply_to, for example "orders.in", is passed to
                // the address factory unchanged.
                destinationXQAddress = invocationContext.getAddressFactory().createEndpointAddress( this.getName() );
            }
            
        }
        catch( Exception e )
        {
            if( e instanceof RoutingRuleException )
            {
                throw ( RoutingRuleException )e;
            }
            else
            {
                throw new RoutingRuleException( e );
            }
        }
        
        return  destinationXQAddress;
    }

    private boolean isReplyTo() throws RoutingRuleException
    {
        boolean isReplyTo = false;
        
        if ( this.getName().compareToIgnoreCase( "replyto"   ) == 0 )
        {
            isReplyTo = true;
        }
        else if ( this.getName().compareToIgnoreCase( "reply_to"   ) == 0 )
        {
            isReplyTo = true;
        }
        
        return isReplyTo;
    }
    
    private boolean isDefaultOutbox() throws RoutingRuleException
    {
        boolean isDefaultOutbox = false;
        
        // Independent tests; because the keywords differ, at most one of them sets the flag.
        if ( this.getName().compareToIgnoreCase( "outbox" ) == 0 )
        {
            isDefaultOutbox = true;
        }
        if ( this.getName().compareToIgnoreCase( "default" ) == 0 )
        {
            isDefaultOutbox = true;
        }
        if ( this.getName().compareToIgnoreCase( "exit" ) == 0 )
        {
            isDefaultOutbox = true;
        }
        
        
        return isDefaultOutbox;
    }
    
    
    /**
     * get the type of this routing endpoint
     * 
     */

    public String getRoutingType( ) { return "ESBEndpoint"; }

    
  
}
