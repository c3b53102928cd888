/*
 * Routing test whose test method throws a RoutingRuleException naming this class on every call, so
 * evaluating it always fails. Empty metadata makes toXML write only empty Instruction, Description
 * and argument-list elements.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class ValueEqualsXPathValueStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
	public boolean test(InvocationContext invocationContext, Properties testProperties)
		throws RoutingRuleException
	{
		// The inputs are not examined; getClass().getName() reports the runtime class, including
		// any subclass.
		throw new RoutingRuleException("The test is not currently implement " + this.getClass().getName());
	}

	public String getDescription()
		throws RoutingRuleException
	{
		return "";
	}
	
	public String getInstruction()
		throws RoutingRuleException
	{
		return "";
	}
	
	public String[] getRequiredProperties()
		throws RoutingRuleException
	{
		return new String[0];
	}

	public String[] getRequiredPropertiesDescriptions()
		throws RoutingRuleException
	{
		return new String[0];
	}
	
	public String[] getOptionalProperties()
		throws RoutingRuleException
	{
		return new String[0];
	}

	public String[] getOptionalPropertiesDescriptions()
	throws RoutingRuleException
	{
		return new String[0];
	}
	
}
