/*
 * Routing test over string properties that can also write itself as XML to an XMLOutputStream.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingTest;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;

public interface StringPropertyTest extends RoutingTest
	{
	/**
	 * Failures while writing the XML are reported as RoutingRuleException.
	 */
	public void toXML(XMLOutputStream out) throws RoutingRuleException;
	}
