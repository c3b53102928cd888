/*
 * Routes the next incoming message to an ESB endpoint whose name is read at route time from a
 * message string header, and the configured name is the header to read. The header value is
 * rejected if null or empty, then compared against keywords ignoring case. The values outbox,
 * default and exit add the default addresses, replyto and reply_to add the reply-to address, and
 * any other value becomes an endpoint address. The address is appended to the incoming message
 * through the invocation context, and failures that are not RoutingRuleException are wrapped in
 * one.
 */
package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

/**
 * implementation for routing to ESB endpoint by message property name
 * 
 */
public class ESBEndpointByPropertyNameImpl extends BaseRoutingEndpointImpl
{

    /**
     * The name given here is the header name to read, not an endpoint name.
     */
    public ESBEndpointByPropertyNameImpl(String name) throws RoutingRuleException
    {
        super(name);
    }

    /**
     * get the type of this routing endpoint
     * 
     */

    public String getRoutingType( ) { return "ESBEndpoint"; }

    /**
     * routes message to ESB endpoint
     * 
     * @param invocationContext - current invocation context
     */

    public void route(InvocationContext invocationContext) throws RoutingRuleException
    {
      // The base-class route has an empty body, so this call adds no address.
      super.route(invocationContext);
        try
        {
            //get the endpoint name from the message property
            String endpointName = invocationContext.getNextIncoming().getMessage().getStringHeader( this.getName() );  
            
            // A missing header and an empty value are both rejected, so this entry fails instead
            // of silently adding no address.
            if(endpointName == null)
            {
                 throw new RoutingRuleException("The message property " + this.getName() + " must specify a valid value");
            }
            
            if (endpointName.length() == 0)
            {
                throw new RoutingRuleException("The message property " + getName() + " must specify a valid value");  
            }
                                              
            // route to outbox
            if( isDefaultOutbox(endpointName))
            {
                // Keywords are tested before any address is created, so a header value of "Exit"
                // never becomes an endpoint named Exit.
                invocationContext.addDefaultAddressesToIncoming();
            }
            else
            {
                //the value is not a default outbox name, hence we have an ESBEndpointName
                XQAddress destinationXQAddress = getOutgoingAddress( invocationContext, endpointName );
                // For a header value "ReplyTo" this is the reply-to address; for "orders.in" it is
                // the endpoint address the factory creates from that string.
                invocationContext.addAddressToIncoming( destinationXQAddress );
            }
             

        }
        catch( Exception e )
        {
            // RoutingRuleExceptions from the checks and from getOutgoingAddress pass through
            // unchanged; any other failure, such as one from reading the header, is wrapped once.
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

    private XQAddress getOutgoingAddress( InvocationContext invocationContext, String propertyValue ) throws RoutingRuleException
    {
        XQAddress destinationXQAddress = null;
        
        try
        {
            
            if( isReplyTo( propertyValue ))
            {
                destinationXQAddress = invocationContext.getAddressFactory().getReplyToAddress();
            }
            else
            {
                destinationXQAddress = invocationContext.getAddressFactory().createEndpointAddress( propertyValue );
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

    

    private boolean isReplyTo( String propertyValue ) throws RoutingRuleException
    {
        boolean isReplyTo = false;
        
        // Two spellings are accepted, both compared ignoring case.
        if ( propertyValue.compareToIgnoreCase( "replyto"   ) == 0 )
        {
            isReplyTo = true;
        }
        else if ( propertyValue.compareToIgnoreCase( "reply_to"   ) == 0 )
        {
            isReplyTo = true;
        }
        
        return isReplyTo;
    }
    
    private boolean isDefaultOutbox( String propertyValue ) throws RoutingRuleException
    {
        boolean isDefaultOutbox = false;
        
        // Three separate tests rather than else-if; because the keywords differ, at most one can
        // match, and the result is the same either way.
        if ( propertyValue.compareToIgnoreCase( "outbox" ) == 0 )
        {
            isDefaultOutbox = true;
        }
        if ( propertyValue.compareToIgnoreCase( "default" ) == 0 )
        {
            isDefaultOutbox = true;
        }
        if ( propertyValue.compareToIgnoreCase( "exit" ) == 0 )
        {
            isDefaultOutbox = true;
        }
        
        
        return isDefaultOutbox;
    }
    
    
    
}
