/*
 * Routing test that passes when the named property is defined and its value has exactly the number
 * of characters given by the value argument, which is parsed as an integer. The "not" flag can
 * invert the result.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class IsLengthEqualToStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
	/**
	 * Missing property leaves the result false before inversion; a missing value argument is an
	 * error only when the property exists.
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
				
				// Integer.parseInt rejects text such as "five" or "5.0" with
				// NumberFormatException, which the catch below turns into a RoutingRuleException.
				int length = Integer.parseInt(value);
				
				// For example, value "5" and property "hello" (length 5) give true; "hell" gives
				// false.
				if (propertyValue.length() == length)
					result = true;
			}
			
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
	 * Empty strings here make toXML write empty Instruction and Description elements for this
	 * test.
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
