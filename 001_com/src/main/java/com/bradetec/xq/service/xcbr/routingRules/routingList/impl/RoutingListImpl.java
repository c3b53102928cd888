/*
 * Holds one routing list built from configuration and applies it to an invocation. The list's mode
 * is fixed at construction. An exception list records an exception class name and message, and
 * routing it creates and throws that exception. A normal list builds one endpoint per configured
 * destination through RoutingEndpointFactory, in configuration order. Routing it traces each
 * endpoint and lets it add its address unless routing is disabled.
 */
package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingDestination;
import com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingEndpoint;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingEndpointFactory;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingList;

import java.util.ArrayList;

// ----------------------------------------------------------------------------
/**
 * This class implements the xcbr routing list interface
 * 
 */
public class RoutingListImpl implements RoutingList
{
    /**
     * Null exactly when the list was configured as an exception; isExceptionEndpoint relies on
     * this to recognise the mode.
     */
    private ArrayList routingList_;

    private String    exceptionClass_;
    private String    exceptionMessage_;


    public RoutingListImpl( RoutingListConfiguration routingListConfig )
      throws RoutingRuleException
    {
        super();

        try
        {
            // In exception mode the configuration's destinations are never read.
            if( routingListConfig.isException() )
            {
                exceptionClass_ = routingListConfig.getExceptionClass();
                exceptionMessage_ = routingListConfig.getExceptionMessage();
            }
            else
            {
                routingList_ = new ArrayList();
                
                int sizeOfRoutingList = routingListConfig.getNumberOfRoutingDestinations();
    
                // Zero destinations give an empty, non-null list, which is a normal list that
                // routes nothing.
                for( int i = 0; i < sizeOfRoutingList; i++ )
                {
                    RoutingDestination routingDestination = routingListConfig.getDestination( i );
                    // An unknown destination type throws here and aborts construction of the whole
                    // list.
                    RoutingEndpoint routingEndPoint       = RoutingEndpointFactory.create( routingDestination );
                    routingList_.add( routingEndPoint );
                }
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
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
    
    public void route( InvocationContext invocationContext, RoutingContext routingContext )
        throws RoutingRuleException
    {
        try
        {
            if( isExceptionEndpoint() )
            {
                // Instantiates the configured class by name through its no-argument constructor; a
                // missing class, or one that is not an Exception, fails here and is wrapped below.
                Exception thrown = ( Exception ) Class.forName( exceptionClass_ ).newInstance();
                
                thrown.initCause( new Exception( exceptionMessage_ ) );
                routingContext.trace( thrown );
                
                // The exception is traced even when routing is disabled, but it is thrown only
                // when routing is enabled.
                if( !routingContext.getRoutingDisabled() ) 
                {
                    throw thrown;
                }
            }
            else
            {
                for ( int i = 0; i < this.size(); i++)
                {
                    RoutingEndpoint routingEndPoint = this.get( i );
                    routingContext.trace( routingEndPoint );
                    
                    // Checked for each endpoint, so while routing is disabled every endpoint is
                    // still traced but none routes. If one endpoint throws, the later ones are
                    // neither traced nor routed, and addresses added by earlier endpoints are not
                    // undone.
                    if( !routingContext.getRoutingDisabled() )
                    {
                        routingEndPoint.route( invocationContext );
                    }
                }
            }
        }
        catch( Exception e )
        {
            // A configured exception class that is itself RoutingRuleException passes through
            // unchanged; any other class is wrapped.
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

    private RoutingEndpoint get( int index )
    {
        return( RoutingEndpoint ) routingList_.get( index );
    }

    private int size() throws RoutingRuleException
    {
        return routingList_.size();
    }
    
    // a list configured as an exception has no routing destinations
    private boolean isExceptionEndpoint() throws RoutingRuleException
    {
        boolean yesItIs = false;
        
        if ( routingList_ == null )
        {
            yesItIs = true;
        }
        
        return yesItIs;
    }
    

    
}
