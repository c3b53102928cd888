package com.bradetec.xq.service.xcbr.routingRules.expressions.processTests;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

import java.util.HashMap;
import java.util.Map;

public class ProcessTestFactory
	{

	/**
	 * Matched by position with TEST_IMPLS, so both arrays must keep the same length and order.
	 */
	private static final String TESTS [] =
		{
		};
		
	private static final String TEST_IMPLS [] = 
		{
		};

	/**
	 * Built once on first lookup and then shared, so each name always maps to the same instance.
	 */
	private static Map sTESTImplementations_ = null;		// key: test name, value: ProcessTest implementation object
	
	public ProcessTestFactory() 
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
	public static ProcessTest getTest (String name) throws RoutingRuleException
		{
		ProcessTest retTest = null;
		Map rules = getTests();
		retTest = (ProcessTest) rules.get(name);
		
		// Both an unknown name and a null name end here. With TESTS empty, every lookup does.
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
		// The field is read without the lock; initializeTests checks again under the lock, so only
		// one thread builds the map.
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
		try
			{
			if (sTESTImplementations_ == null)
				{
				// The map is assigned before loading, so if loading fails it stays non-null and
				// later calls do not retry.
				sTESTImplementations_ = new HashMap ();
				if (TESTS.length != TEST_IMPLS.length)
					{
					throw new RoutingRuleException("The number of rules and implementations cannot be different");
					}
		
				for (int x = 0; x < TESTS.length; x++)
					{
					String testName = TESTS[x];
					// Each class needs a public no-argument constructor. A class that is missing
					// or is not a ProcessTest fails the whole load.
					ProcessTest impl = (ProcessTest) Class.forName(TEST_IMPLS[x]).newInstance();
					sTESTImplementations_.put(testName, impl);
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
		}
	}
