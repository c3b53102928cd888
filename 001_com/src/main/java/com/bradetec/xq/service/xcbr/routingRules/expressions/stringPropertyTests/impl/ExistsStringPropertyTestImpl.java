/*
 * Routing test whose outcome depends only on whether the named property is defined on the message;
 * no value is compared. The "not" flag can invert the result.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class ExistsStringPropertyTestImpl extends BaseStringPropertyTestImpl
{
	public boolean test(InvocationContext invocationContext, Properties testProperties)
		throws RoutingRuleException
	{
		boolean result = false;
		
		try
		{
			// The existence check is the raw result, and the value argument is ignored even if it
			// is supplied.
			result = doesPropertyExist(invocationContext, testProperties.getProperty(PROPERTY_NAME_ARGUMENT));
			
			// With not="true", an absent property returns true and a defined one returns false.
			result = getActualResult(result, testProperties);
		}
		catch (Exception exception)
		{
			// Wraps any non-RoutingRuleException, such as one raised by the context, so that
			// callers see a single exception type.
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
		return "Tests to see if the named property exists, although no value may be specified";
	}
	
	public String getInstruction()
		throws RoutingRuleException
	{
		return "exists";
	}
	
	/**
	 * One required argument, the property name, paired with its description at index 0.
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
