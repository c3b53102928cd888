package com.bradetec.xq.service.xcbr.routingRules.expressions;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

import java.util.Properties;

/**
 * Interface for all routing tests supported by routing expressions. Instances
 * of this class are used by <code>RoutingExpression</code>s to
 * remove explicit if/then logic when performing complex test cases.
 */
public interface RoutingTest
{
  /**
   * This interface is used to provide a generic way to evaluate
   * arbitrary tests.
   * @param ic the invocation context for the current message
   * @param properties the property list for the current message
   * @return boolean result of test
   * @throws RoutingRuleException on error
   */
  public boolean test(InvocationContext ic, Properties properties )
    throws RoutingRuleException;
}
