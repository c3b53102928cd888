/*
 * Numeric property test whose test method throws RoutingRuleException every time it is called.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.numericPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

public class ValueLessThanXPathValueImpl extends BaseNumericTestImpl 
	{

	public boolean test(InvocationContext context, Properties testProperties)
		throws RoutingRuleException
		{
		// The class name comes from getClass(), so it is the runtime class, which may be a
		// subclass.
		throw new RoutingRuleException("The test is not currently implement " + this.getClass().getName());
		}

}
