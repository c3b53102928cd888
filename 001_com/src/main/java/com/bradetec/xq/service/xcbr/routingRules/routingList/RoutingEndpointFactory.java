/*
 * Maps a routing destination's configured type string to a new endpoint built from the
 * destination's name, and RoutingListImpl calls it once per destination. Types are matched one by
 * one, ignoring case. Each short name (Endpoint, Service, Process, Step) builds the same class as
 * its ESB-prefixed form. The four ByPropertyName types keep the name as a message property to read
 * at route time rather than as a fixed target. NULL builds an endpoint that ignores the name, and
 * any other type is rejected.
 */
package com.bradetec.xq.service.xcbr.routingRules.routingList;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingDestination;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBEndpointByPropertyNameImpl;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBEndpointRoutingEndpointImpl;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBProcessByPropertyNameImpl;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBProcessNullEndpointImpl;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBProcessRoutingEndpoint;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBProcessStepRoutingEndpointImpl;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBServiceByPropertyNameImpl;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBServiceRoutingEndpointImpl;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.ESBStepByPropertyNameImpl;

// ----------------------------------------------------------------------------
/**
 * This factory creates the specific endpoint specified by the endpoint.type field
 * 
 */
public class RoutingEndpointFactory
{
    /**
     * Static method to transform a routing destination configuration object into an 
     * endpoint of appropriate type.
     * 
     * @param destination - the routing destination configuration object
     * 
     * @return - endpoint of appropriate type; throws RoutingRuleException for an unknown type
     */

    public static RoutingEndpoint create(RoutingDestination destination) throws RoutingRuleException
    {
        // Declared as Object and cast on return; every branch below assigns a subclass of
        // BaseRoutingEndpointImpl, which implements RoutingEndpoint, so the final cast holds for
        // each case.
        Object endpoint = null;
        
        // A compareToIgnoreCase result of zero is a case-insensitive equality test, so "endpoint",
        // "ENDPOINT" and "Endpoint" all match here. getType() is called again for each test, and a
        // null type throws NullPointerException on this first test instead of reaching the
        // RoutingRuleException at the end.
        if( destination.getType().compareToIgnoreCase(   "Endpoint" )   == 0 )
        {
            endpoint = new ESBEndpointRoutingEndpointImpl(destination.getName()); 
        }
        else if( destination.getType().compareToIgnoreCase(   "Service" )    == 0 )
        {
            endpoint = new ESBServiceRoutingEndpointImpl(destination.getName());  
        }
        else if( destination.getType().compareToIgnoreCase(   "Process"   ) == 0 )
        {
            endpoint = new ESBProcessRoutingEndpoint(destination.getName());  
        }
        else if( destination.getType().compareToIgnoreCase(   "Step"  )     == 0 )
        {
            endpoint = new ESBProcessStepRoutingEndpointImpl(destination.getName()); 
        }
        else if( destination.getType().compareToIgnoreCase(   "ESBEndpoint" )   == 0 )
        {
            // Alias of the Endpoint branch above: both spellings yield
            // ESBEndpointRoutingEndpointImpl, and the same pairing holds for ESBService,
            // ESBProcess and ESBStep below.
            endpoint = new ESBEndpointRoutingEndpointImpl(destination.getName());
        }
        else if( destination.getType().compareToIgnoreCase(   "ESBService" )    == 0 )
        {
            endpoint = new ESBServiceRoutingEndpointImpl(destination.getName());
        }
        else if( destination.getType().compareToIgnoreCase(   "ESBProcess"   ) == 0 )
        {
            endpoint = new ESBProcessRoutingEndpoint(destination.getName());  
        }
        else if( destination.getType().compareToIgnoreCase(   "ESBStep"  )     == 0 )
        {
            endpoint = new ESBProcessStepRoutingEndpointImpl(destination.getName()); 
        }
        else if( destination.getType().compareToIgnoreCase(   "NULL" )            == 0 )
        {
            // The destination name is not passed on; this endpoint always carries the fixed name
            // "Null", and its route adds no address.
            endpoint = new ESBProcessNullEndpointImpl();
        }
        else if( destination.getType().compareToIgnoreCase( "ESBEndpointByPropertyName" ) == 0 )
        {
            // From here on the name is not a target but the name of a message property, and the
            // target is looked up from that property each time the endpoint routes.
            endpoint = new ESBEndpointByPropertyNameImpl(destination.getName());
        }
        else if( destination.getType().compareToIgnoreCase( "ESBServiceByPropertyName"  ) == 0 )
        {
            endpoint = new ESBServiceByPropertyNameImpl(destination.getName());
        }
        else if( destination.getType().compareToIgnoreCase( "ESBProcessByPropertyName"  ) == 0 )
        {
            endpoint = new ESBProcessByPropertyNameImpl(destination.getName());
        }
        else if( destination.getType().compareToIgnoreCase( "ESBStepByPropertyName"     ) == 0 )
        {
            endpoint = new ESBStepByPropertyNameImpl(destination.getName());
        }
        else
        {
            // Unknown types fail while the routing list is being built; for example, type "Queue"
            // with name "orders" gives "Cannot route to destination of type Queue of name orders".
            throw new RoutingRuleException( "Cannot route to destination of type " + destination.getType() + " of name " + destination.getName() );
        }
        
        return (RoutingEndpoint)endpoint;
    }
}
