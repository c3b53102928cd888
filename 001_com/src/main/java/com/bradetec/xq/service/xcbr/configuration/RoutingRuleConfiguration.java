package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

// this interface defines the methods that can be performed on routing rules.
public interface RoutingRuleConfiguration {

	// get routing list
	public RoutingListConfiguration getRoutingList() throws RoutingRuleException;

	// get routing expression
	public RoutingExpressionConfiguration getRoutingExpression() throws RoutingRuleException;
	
	// get description
	public String getDescription() throws RoutingRuleException;
}
