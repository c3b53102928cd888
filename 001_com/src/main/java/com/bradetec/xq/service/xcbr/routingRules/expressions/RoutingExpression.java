package com.bradetec.xq.service.xcbr.routingRules.expressions;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;

import javax.xml.namespace.NamespaceContext;

/**
 * The test of a routing rule: decides whether the rule selects a message. Instances are made by
 * <code>RoutingExpressionFactory</code>.
 */
public interface RoutingExpression
{
  /**
   * Sets the expression up from its configuration.
   * @param config RoutingExpressionConfiguration
   * @throws RoutingRuleException on error
   */
  public void initialize( RoutingExpressionConfiguration config ) throws RoutingRuleException;

  /**
   * Sets the namespace context the expression's XPath uses.
   * @param nsc The namespace.
   * @throws RoutingRuleException on error
   */
  public void initializeXPath( NamespaceContext nsc ) throws RoutingRuleException;

  /**
   * Evaluates the expression for the incoming message.
   * @param invocationContext The InvocationContext for the incoming message
   * @param rc the routing context
   * @return true if the message should be routed, false otherwise
   * @throws RoutingRuleException on error
   */
  public boolean route( InvocationContext invocationContext, RoutingContext rc ) throws RoutingRuleException;
}
