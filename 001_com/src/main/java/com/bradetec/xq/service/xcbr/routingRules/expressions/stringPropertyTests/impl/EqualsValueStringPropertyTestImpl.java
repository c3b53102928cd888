/*
 * Routing test that passes when the named message property is defined and its value equals the
 * configured value. The comparison ignores case unless caseSensitive is "true", and the "not" flag
 * can invert the outcome.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class EqualsValueStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
	/**
	 * If the property is not defined, the comparison is skipped and the result stays false before
	 * inversion. If it is defined, a missing comparison value throws a RoutingRuleException.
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
				// compareTo or compareToIgnoreCase returning 0 means the strings are equal. For
				// example, property "ABC" against value "abc" gives true by default, but false
				// when caseSensitive="true".
				if (isCaseSensitive(testProperties))
					result = (propertyValue.compareTo(value) == 0);
				else
					result = (propertyValue.compareToIgnoreCase(value) == 0);
			}
			
			// Applied to both the matched and the missing-property paths, so not="true" with an
			// absent property returns true.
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

	public String getDescription()
		throws RoutingRuleException
	{
		return "Tests to see if the named property exists and contains the specified value";
	}
	
	public String getInstruction()
		throws RoutingRuleException
	{
		return "equalsValue";
	}
	
	/**
	 * Empty arrays make toXML write an empty RequiredProperties element for this test.
	 */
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
