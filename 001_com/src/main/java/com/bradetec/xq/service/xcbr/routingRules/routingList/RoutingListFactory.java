package com.bradetec.xq.service.xcbr.routingRules.routingList;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration;
import com.bradetec.xq.service.xcbr.routingRules.routingList.impl.RoutingListImpl;

// ----------------------------------------------------------------------------
/**
 * This factory creates routing lists from their configuration
 * 
 */
public class RoutingListFactory
{
    /**
     * static method which creates a routing list
     * 
     * @param routingListConfig - configuration object
     * 
     * @return <b><code>RoutingList</code></b> - an instance of a routingList if routingListConfig is valid
     */

    public static RoutingList create( RoutingListConfiguration routingListConfig ) 
      throws RoutingRuleException
    {
        // The list builds every endpoint in its constructor, so an unknown destination type fails
        // here with RoutingRuleException rather than at route time.
        return new RoutingListImpl( routingListConfig);
    }
}
