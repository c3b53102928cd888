package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

/** 
 * CBRConfiguration.java : provides read only access to the routing 
 * configuration objects.
 */
public interface CBRConfiguration {
    /**
     * Returns the parsed rule set. EmptyCBRConfigurationImpl returns null here, so callers must
     * allow for null.
     */
    public RoutingRulesConfiguration getRoutingRules() throws RoutingRuleException;
}
