/*
 * Process test that matches the invocation's process step name against the processStep property
 * and turns every failure into RoutingRuleException.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.processTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

/* 
	Checks, ignoring case, whether the process step name of the invocation context
	matches the "processStep" test parameter.
*/
public class ProcessStepNameEqualsTestImpl extends BaseProcessTest 
	{
	
	private static final String PROCESS_STEP_PROPERTY = "processStep";
	
	public boolean test (InvocationContext context, Properties testProperties) throws RoutingRuleException
		{
		try
			{
			boolean ret = false;
			String value;
			String psName = context.getProcessStepName();
			value = testProperties.getProperty(PROCESS_STEP_PROPERTY);
			// Only a zero result means a match, so "Validate" equals "VALIDATE"; a null on either
			// side throws NullPointerException, caught below.
			if (value.compareToIgnoreCase(psName) == 0) 
				{
				ret = true;
				}
			return ret;
			}
		catch (Exception ex)
			{
			// RoutingRuleException is rethrown unchanged; any other exception is wrapped in a new
			// one.
			if (ex instanceof RoutingRuleException)
				{
				throw (RoutingRuleException)ex;
				}
			else
				{
				throw new RoutingRuleException(ex);
				}
			}
		}
	}
