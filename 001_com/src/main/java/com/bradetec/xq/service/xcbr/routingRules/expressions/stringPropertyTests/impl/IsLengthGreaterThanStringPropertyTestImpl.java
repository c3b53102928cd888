/*
 * Routing test that passes when the named property is defined and its value is longer than the
 * integer given by the value argument. The "not" flag can invert the result.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class IsLengthGreaterThanStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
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
				
				int length = Integer.parseInt(value);
				
				// A strict comparison: with value "3", "abcd" (4) is true but "abc" (3) is false.
				// A negative limit such as "-1" makes every non-null value pass.
				if (propertyValue.length() > length)
					result = true;
			}
			
			// Applied last, so not="true" turns this into a length-at-most check for defined
			// properties and passes for undefined ones.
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
	 * Empty text and empty argument arrays make this test's XML description carry no instruction,
	 * description or argument entries.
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
