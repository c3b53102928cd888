/*
 * Marker subtype of RoutingTest for process tests, adding no members.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.processTests;

import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingTest;

public interface ProcessTest extends RoutingTest
	{
	
	}
