/*
 * Routing test that passes when the named property is defined and its value begins with the
 * configured value; the "not" flag can invert the outcome.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class StartsWithStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
	/**
	 * If the property is undefined, the raw result stays false. If it is defined, the value
	 * argument must be present or a RoutingRuleException is thrown.
	 */
	public boolean test(InvocationContext invocationContext, Properties testProperties)
		throws RoutingRuleException
	{
		boolean result = false;
		
		try
		{
			if (doesPropertyExist(invocationContext, testProperties.getProperty(PROPERTY_NAME_ARGUMENT)))
			{
				String propertyValue = invocationContext.getMessagePropertyValue(testProperties.getProperty(PROPERTY_NAME_ARGUMENT));
				String value = testProperties.getProperty(VALUE_ARGUMENT);
				if (value == null)
				{
					throw new RoutingRuleException("Cannot perform Ends with test with no comparison value");
				}
				// A case-sensitive prefix match that ignores caseSensitive. For example, "INV-42"
				// starts with "INV" but not with "inv", and an empty value matches everything. A
				// null property value gives a NullPointerException, which is wrapped below.
				result = propertyValue.startsWith(value);
			}
			
			// Inversion after the match means not="true" also passes for an undefined property.
			result = getActualResult(result, testProperties);
		}
		catch (Exception exception)
		{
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
	 * Empty strings and arrays leave this test's XML description without instruction, description
	 * or argument entries.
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
