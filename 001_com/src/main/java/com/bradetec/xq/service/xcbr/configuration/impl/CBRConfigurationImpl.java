package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.CBRConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration;
import com.bradetec.xq.service.xcbr.schema.RoutingRules;

/** CBRConfigurationImpl.java
 * This class serves as a container for the classes that implements
 * the defined at the configuration interfaces level.
 * 
 *  初始化xcbr
 */
public class CBRConfigurationImpl implements CBRConfiguration {

    /**
     * Builds the whole configuration tree eagerly, so an error anywhere in the rules surfaces here
     * rather than on a later getter call.
     */
    public CBRConfigurationImpl(RoutingRules routingRules) throws RoutingRuleException
    {
      initialize( routingRules );
    }
    
   /**
    * Get RoutingRulesConfiguration.
    */
    public RoutingRulesConfiguration getRoutingRules() throws RoutingRuleException {
        // Returns the same instance on every call. It is set before construction finishes.
        return routingRules_;
    } 
    
    /**
     * initialize 
     */
    private void initialize( RoutingRules routingRules ) throws RoutingRuleException
    {
      routingRules_ = new RoutingRulesConfigurationImpl( routingRules );
    }
    
    private RoutingRulesConfiguration routingRules_;
    
}
