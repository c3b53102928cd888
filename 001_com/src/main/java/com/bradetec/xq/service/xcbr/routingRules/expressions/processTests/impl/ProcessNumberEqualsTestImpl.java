/*
 * Package-private process test that matches the invocation's process ID against the processID
 * property and turns every failure into RoutingRuleException.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.processTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

/* 
	Checks, ignoring case, whether the process ID of the invocation context
	matches the "processID" test parameter.
 */
class ProcessNumberEqualsTestImpl extends BaseProcessTest 
	{
	private static final String PROCESS_ID_PROPERTY = "processID";

	public boolean test (InvocationContext context, Properties testProperties) throws RoutingRuleException
		{
		try
			{
			boolean ret = false;
			String value;
			String psID = context.getProcessID();
			value = testProperties.getProperty(PROCESS_ID_PROPERTY);
			// A null property or a null context ID raises NullPointerException, which is wrapped
			// below; IDs "ab12" and "AB12" count as equal.
			if (value.compareToIgnoreCase(psID) == 0) 
				{
				ret = true;
				}
			return ret;
			}
		catch (Exception ex)
			{
			// An existing RoutingRuleException is rethrown as is, not wrapped again.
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
