package com.bradetec.xq.service.xcbr.routingRules.expressions.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.expressions.numericPropertyTests.NumericPropertyTest;

/**
 * This class provides an implementation of the <code>RoutingExpression</code>
 * interface and provides scaffolding support to route tests which check for
 * numeric properties and compare them to a configured value.
 */
public abstract class NumericRoutingExpressionImpl extends BaseRoutingExpressionImpl 
{
  /* -------------------------------------------------------------------------
   * Private Member Variables
   * -------------------------------------------------------------------------
   */
  /** The test used to determine if the message can be routed. */
  private NumericPropertyTest test_;
  
  /* -------------------------------------------------------------------------
   * Constructor
   * -------------------------------------------------------------------------
   */
  public NumericRoutingExpressionImpl() throws RoutingRuleException
  {
  }
  
  /* -------------------------------------------------------------------------
   * Implementation of the RoutingExpression interface
   * -------------------------------------------------------------------------
   */

  /**
   * Implements the behavior of the routing expression; always returns false.
   * @param invocationContext The InvocationContext for the incoming message
   * @return false
   * @throws RoutingRuleException on error
   */
  public boolean route( InvocationContext invocationContext ) throws RoutingRuleException
  {
    boolean result = false;
    
    
    return result;
  }
}
