package com.bradetec.xq.service.xcbr.routingRules.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingRuleConfiguration;
import com.bradetec.xq.service.xcbr.routingRules.RoutingRule;

/**
 * Factory class for RoutingRule.
 */
public class RoutingRuleFactory {
	/**
	 * Instantiate new instance of RoutingRule from configuration
   * 
	 * @param configuration configuration for the new RoutingRule
	 * @return new instance of a RoutingRule object
	 */
	public static RoutingRule create(RoutingRuleConfiguration configuration)
			throws RoutingRuleException {
		// Every call builds a new RoutingRuleImpl, and construction failures propagate to the
		// caller unchanged.
		return new RoutingRuleImpl(configuration);
	}
}
