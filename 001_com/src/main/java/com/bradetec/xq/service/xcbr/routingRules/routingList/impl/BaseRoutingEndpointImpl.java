package com.bradetec.xq.service.xcbr.routingRules.routingList.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingEndpoint;

// ----------------------------------------------------------------------------
/**
 * This class serves as the super class of all routing endpoints
 * 
 */
public abstract class BaseRoutingEndpointImpl implements RoutingEndpoint
{
    // class member variable declarations/////////////////////////////////////
    
        private String name_;

    /**
     * Constructor with endpoint name
     * 
     * @param name - routing endpoint name
     */

    public BaseRoutingEndpointImpl( String name ) throws RoutingRuleException
    {
            // Stored unchecked. Depending on the subclass it is a destination name, a message
            // property name, or the fixed "Null".
            name_ = name;
    }

    /**
     * routes incoming to this endpoint
     * 
     * @param invocationContext - current invocation context
     */

    public void route(InvocationContext invocationContext) throws RoutingRuleException
    {

    }

    /**
     * getter function to return routing endpoint name
     * 
     */

    public String getName( ) { return name_; }
    
    /**
     * get the type of this routing endpoint
     * 
     */

    abstract public String getRoutingType( );

    /**
     * Example: type "ESBService" and name "Orders" give "Endpoint Type: ESBService; Endpoint Name:
     * Orders".
     */
    public String traceReport()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append( "Endpoint Type: "   ).append( getRoutingType() );
        sb.append( "; Endpoint Name: " ).append( getName() );
        
        return sb.toString();
    }



    
    
}
