/*
 * Routing test that passes when the named message property is defined and its value ends with the
 * configured value; the "not" flag can invert the outcome.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class EndsWithStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
	/**
	 * Reads the property name from testProperties and checks existence first. A property that is
	 * not defined leaves the result false before inversion, so with not="true" a missing property
	 * makes the test pass.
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
				// The comparison value is required only once the property is known to exist.
				// Without that property, a missing value raises no error.
				if (value == null)
				{
					throw new RoutingRuleException("Cannot perform Ends with test with no comparison value");
				}
				// A case-sensitive suffix match; the caseSensitive flag is not read here. For
				// example, "order-123" ends with "123" but not with "ABC"-style variants that
				// differ in case, and an empty value matches any string. A null property value
				// causes a NullPointerException, which the catch below wraps.
				result = propertyValue.endsWith(value);
			}
			
			// Inversion comes after the comparison so it also covers the missing-property case.
			result = getActualResult(result, testProperties);
		}
		catch (Exception exception)
		{
			// Preserves RoutingRuleExceptions thrown above and wraps anything else.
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
		return "Tests to see if the named property exists and ends with the specified string";
	}
	
	public String getInstruction()
		throws RoutingRuleException
	{
		return "endsWith";
	}
	
	/**
	 * Declares only the property-name argument, with a one-entry description array at the same
	 * index so toXML can pair them.
	 */
	public String[] getRequiredProperties()
		throws RoutingRuleException
	{
		return new String[] {PROPERTY_NAME_ARGUMENT};
	}

	public String[] getRequiredPropertiesDescriptions()
		throws RoutingRuleException
	{
		return new String[] { PROPERTY_NAME_ARGUMENT_DESCRIPTION };
	}
	
	/**
	 * Empty arrays make toXML write an empty OptionalProperties element.
	 */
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
