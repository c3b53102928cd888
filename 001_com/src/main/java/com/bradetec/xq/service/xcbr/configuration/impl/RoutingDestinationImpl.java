/*
 * Copies a destination's name and type out of the parsed schema object once, at construction, and
 * serves them through the RoutingDestination getters.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.schema.Destination;

/**
 * This class manages xcbr to services destinations.
 * 
 * 路由目标实现类
 */
public class RoutingDestinationImpl extends BaseRoutingDestination {
    private String name_;
    private String type_;
 
    /**
     * RoutingDestinationImpl
     * constructor
     * @throws RoutingRuleException 
     */
    public RoutingDestinationImpl(Destination destination) throws RoutingRuleException {
        // A null destination raises NullPointerException here, which the catch wraps in
        // RoutingRuleException; one already of that type passes through unchanged.
        try 
        {
            name_ = destination.getName();
            type_ = destination.getType();
        }
        catch( Exception e )
        {
            if( e instanceof RoutingRuleException )
            {
                throw (RoutingRuleException)e;
            }
            throw new RoutingRuleException( e );
        }
     }
    

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingDestination#getName()
     */
    public String getName() throws RoutingRuleException {
        // Returns the value stored at construction; later changes to the schema object are not
        // seen.
        return name_;
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.RoutingDestination#getType()
     */
    public String getType() throws RoutingRuleException {
        return type_;
    }
}
