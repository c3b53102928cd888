/*
 * Abstract root for numeric property tests that adds no behavior, leaving every interface method
 * to subclasses.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.numericPropertyTests.impl;

import com.bradetec.xq.service.xcbr.routingRules.expressions.numericPropertyTests.NumericPropertyTest;

public abstract class BaseNumericTestImpl implements NumericPropertyTest
	{
	
	public BaseNumericTestImpl() {
		super();
	}

}
