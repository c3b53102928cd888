/*
 * CBRConfiguration with no parsed rules: getRoutingRules always returns null, so callers must
 * check for null before reading any rule set.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.CBRConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingRulesConfiguration;

/**
 * Empty CBRConfiguration: provides no routing rules.
 */

public class EmptyCBRConfigurationImpl implements CBRConfiguration {

    public RoutingRulesConfiguration getRoutingRules() throws RoutingRuleException {
        return null;
    } 
}
