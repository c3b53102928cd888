package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

import java.util.HashMap;
import java.util.Map;

public class StringPropertyTestFactory
	{

	// test names, matched by position with TEST_IMPLS
	private static final String TESTS [] =
		{
		"exists",
		"isNull",
		"lengthEqualTo",
		"lengthGreaterThan",
		"lengthLessThan",
		"equalsValue",
		"startsWith",
		"endsWith",
		"valueEqualsProperty",
		"valueEqualsXPathValue"
		};
		
	/**
	 * Loaded by name on first lookup. Each class needs a public no-argument constructor and must
	 * implement StringPropertyTest, or no test is registered at all.
	 */
	private static final String TEST_IMPLS [] = 
		{
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.ExistsStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.IsNullStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.IsLengthEqualToStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.IsLengthGreaterThanStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.IsLengthLessThanStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.EqualsValueStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.StartsWithStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.EndsWithStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.ValueEqualsPropertyStringPropertyTestImpl",
		"com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl.ValueEqualsXPathValueStringPropertyTestImpl"
		};

	/**
	 * Filled once and then shared, so one instance of each test serves every caller and thread.
	 */
	private static volatile Map sTESTImplementations_ = null;		// key: test name, value: StringPropertyTest implementation object
	
	public StringPropertyTestFactory() 
		{
		super();
		}

	// -------------------------------------------------------------------------
	/**
	 * getTest()
	 * Does the lookup for the test implementation. if it can't do the lookup properly, it 
	 * will throw an exception
	 * 
	 * @throws RoutingRuleException -- when it cannot lookup a Test
	 */
	public static StringPropertyTest getTest (String name) throws RoutingRuleException
		{
		StringPropertyTest retTest = null;
		Map rules = getTests();
		// Names match exactly and case-sensitively: "isNull" is found, "isnull" is not.
		retTest = (StringPropertyTest) rules.get(name);
		
		if (retTest == null)
			{
			throw new RoutingRuleException("Cannot find rule implementation for the test named " + name);
			}
		return retTest;
		}
	// -------------------------------------------------------------------------
	/**
	 * getTests()
	 * returns all of our supported tests. 
	 * 
	 * @returns Map -- test implementations keyed by test name
	 * @throws RoutingRuleException -- when it cannot lookup a Test
	 */
	private static Map getTests () throws RoutingRuleException
		{
		// The field is read without the lock; initializeTests checks again under the lock, so the
		// map is built only once.
		Map retMap = sTESTImplementations_;
		if (retMap == null)
			{
			initializeTests();
			retMap = sTESTImplementations_;
			}
		return retMap;
		}
	// -------------------------------------------------------------------------
	/**
	 * initializeTests()
	 * loads all the test implementations we need for these rules
	 * 
	 * @throws RoutingRuleException -- when it cannot lookup a Test implementation
	 */
	private static synchronized void initializeTests() throws RoutingRuleException
		{
		Map tests = new HashMap ();
		try
			{
			if (sTESTImplementations_ == null)
				{
				// The map is assigned once loading ends, even after a failure, so it then
				// stays non-null and later calls do not retry loading.
				if (TESTS.length != TEST_IMPLS.length)
					{
					throw new RoutingRuleException("The number of rules and implementations cannot be different");
					}
		
				for (int x = 0; x < TESTS.length; x++)
					{
					String testName = TESTS[x];
					// A missing class, a failing constructor or a class that is not a
					// StringPropertyTest is wrapped into RoutingRuleException below.
					StringPropertyTest impl = (StringPropertyTest) Class.forName(TEST_IMPLS[x]).newInstance();
					tests.put(testName, impl);
					}
				}
			}
		catch (Exception ex)
			{
			// Rethrown as is so the length-mismatch message is not wrapped a second time.
			if (ex instanceof RoutingRuleException)
				{
				throw (RoutingRuleException)ex;
				}
			throw new RoutingRuleException(ex);
			}
		finally
			{
			if (sTESTImplementations_ == null)
				{
				sTESTImplementations_ = tests;
				}
			}
		}
	}
