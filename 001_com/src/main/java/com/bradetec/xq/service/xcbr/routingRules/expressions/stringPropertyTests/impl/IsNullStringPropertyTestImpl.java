/*
 * Routing test that passes when the context returns null for the named property's value; the "not"
 * flag can invert the result.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class IsNullStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
	public boolean test(InvocationContext invocationContext, Properties testProperties)
		throws RoutingRuleException
	{
		boolean result = false;
		
		try
		{
			result = doesPropertyExist(invocationContext, testProperties.getProperty(PROPERTY_NAME_ARGUMENT));
			
			// The result is decided solely by whether getMessagePropertyValue returns null for the
			// name read from testProperties. A non-null value, including an empty string, gives
			// false.
			if (invocationContext.getMessagePropertyValue(testProperties.getProperty(PROPERTY_NAME_ARGUMENT)) == null)
			{
				result = true;
			}
			else
			{
				result = false;
			}
			
			// With not="true" the test passes only for a non-null value.
			result = getActualResult(result, testProperties);
		}
		catch (Exception exception)
		{
			// Any failure from the context lookup that is not already a RoutingRuleException is
			// wrapped in one.
			if (exception instanceof RoutingRuleException)
			{
				throw (RoutingRuleException)exception;
			}
			else
			{
				throw new RoutingRuleException(exception);
			}
		}
		
		return result;
	}

	/**
	 * Empty strings and arrays give this test an XML element with no instruction, description or
	 * argument entries.
	 */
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
