/*
 * Resolves a test name to a shared NumericPropertyTest instance from a registry built on first
 * use. getTest reads the map through getTests, which calls initializeTests the first time. That
 * method pairs each name in TESTS with the class name at the same index in TEST_IMPLS, creates the
 * class reflectively and stores one instance per name, so later lookups of a name return the same
 * object. As shown, both lists are empty, so every lookup ends in the not-found exception.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.numericPropertyTests;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

import java.util.HashMap;
import java.util.Map;

/**
 * NumericPropertyTestFactory creates numeric property tests by name.
 *
 */
public class NumericPropertyTestFactory
{
  public static NumericPropertyTest getTest
    (String testName)
    throws RoutingRuleException
  {
    NumericPropertyTest ret = null;
    
    ret = (NumericPropertyTest)getTests().get(testName);
    
    if (ret != null)
    {
      return ret;
    }
    else
    {
      // An unknown or null name ends here, as does any name while the registry has no entries.
      throw new RoutingRuleException
        ("Cannot find rule implementation for the test named " + testName);
    }
  }

  private static Map getTests() throws RoutingRuleException
  {
    // The map is read first without the lock, and only a null map enters the synchronized
    // initializer, which checks again before building.
    Map ret = sTESTImplementations_;
    if (ret == null)
    {
      initializeTests();
      ret = sTESTImplementations_;
    }
    return ret;
  }

  private static synchronized void initializeTests()
    throws RoutingRuleException
  {
    try
    {
      if (sTESTImplementations_ == null)
      {
        // The map is published before the length check and the loop run. A failure in either
        // leaves later calls with a non-null map holding only the entries added before the
        // failure.
        sTESTImplementations_ = new HashMap();

        if (TESTS.length != TEST_IMPLS.length)
        {
         throw new RoutingRuleException
           ("The number of rules and implementations " +
            "cannot be different");
        }
		
		for (int i = 0; i < TESTS.length; i++)
		{
		  String ruleName = TESTS[i];
		  String ruleImpl = TEST_IMPLS[i];
		  
	      NumericPropertyTest theRule = null;
		  // A class that cannot be found, has no accessible no-argument constructor or does not
		  // implement NumericPropertyTest fails here or at the cast, and the catch wraps the error
		  // in a RoutingRuleException.
		  Class cObj = Class.forName(ruleImpl);
		  theRule = (NumericPropertyTest) cObj.newInstance();
	      sTESTImplementations_.put(ruleName, theRule);
		}
      }
    }
    catch (java.lang.Exception e)
    {
      if (e instanceof RoutingRuleException)
      {
        throw (RoutingRuleException) e;
      }
      else
      {
        throw new RoutingRuleException(e);
      }
    }
  }
  
  private static Map sTESTImplementations_ = null;

  /**
   * The list of N rules
   */
  private static final String[] TESTS =
  {
  };

  /**
   * The list of N implementation names that
   * correspond to the list of N rules
   */
  private static final String[] TEST_IMPLS =
  {
  };
}
