/*
 * Process test that matches the invocation's process name against the processID property and turns
 * every failure into RoutingRuleException.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.processTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

/* 
	Checks, ignoring case, whether the process name of the invocation context
	matches the "processID" test parameter.
*/
public class ProcessNameEqualsTestImpl extends BaseProcessTest 
	{
	
	private static final String PROCESS_NAME_PROPERTY = "processID";
	
	public boolean test (InvocationContext context, Properties testProperties) throws RoutingRuleException
		{
		try
			{
			boolean ret = false;
			String value;
			String psName = context.getProcessName();
			value = testProperties.getProperty(PROCESS_NAME_PROPERTY);
			// A missing processID property leaves value null, and the resulting
			// NullPointerException is wrapped below; "Billing" and "BILLING" compare equal.
			if (value.compareToIgnoreCase(psName) == 0) 
				{
				ret = true;
				}
			return ret;
			}
		catch (Exception ex)
			{
			// Passes RoutingRuleException through unchanged so it is not wrapped twice.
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
