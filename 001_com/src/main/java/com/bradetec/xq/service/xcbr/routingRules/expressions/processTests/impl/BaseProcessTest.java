/*
 * Abstract base for process tests that adds no behavior; each subclass here supplies test().
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.processTests.impl;

import com.bradetec.xq.service.xcbr.routingRules.expressions.processTests.ProcessTest;

public abstract class BaseProcessTest implements ProcessTest
	{

	public BaseProcessTest() {
		super();
	}

}
