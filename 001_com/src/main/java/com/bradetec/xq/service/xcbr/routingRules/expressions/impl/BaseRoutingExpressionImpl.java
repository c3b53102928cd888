package com.bradetec.xq.service.xcbr.routingRules.expressions.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingExpression;

import javax.xml.namespace.NamespaceContext;

/**
 * This is the base class for the different types of Routing expression supported by
 * the Content-Based Router service.
 */
public abstract class BaseRoutingExpressionImpl implements RoutingExpression
{
  /* -------------------------------------------------------------------------
   * Private Member Variables
   * -------------------------------------------------------------------------
   */
  /** Parent */
  private RoutingExpression parent_;
  
  /* -------------------------------------------------------------------------
   * Constructor
   * -------------------------------------------------------------------------
   */
  public BaseRoutingExpressionImpl() throws RoutingRuleException
  {
  }
  
  /**
   * Stores the enclosing expression. The no-argument constructor, which subclasses reach when the
   * factory instantiates them reflectively, leaves parent_ null.
   */
  public BaseRoutingExpressionImpl( RoutingExpression parent ) throws RoutingRuleException
  {
    parent_ = parent;
  }
  
  /* -------------------------------------------------------------------------
   * Implementation of the RoutingExpression interface
   * -------------------------------------------------------------------------
   */
  public abstract String getRootTag( ) throws RoutingRuleException;
  /**
   * Allows classes to implement their own code to be run during
   * parsing. In most cases concrete implementations of this method
   * will parse any XML configuration data and set local members which will
   * affect the behavior of route() method.
   * <p>
   * The default implementation for this method does not do any work.
   * @param config RoutingExpressionConfiguration
   * @throws RoutingRuleException on error
   */
  public void initialize( RoutingExpressionConfiguration config ) throws RoutingRuleException
  {
    // ! Default implementation does nothing
  }
  
  /**
   * Method which may be implemented by subclasses to allow the NamespaceContext
   * to get setup in the routing expression. The default implementation for this
   * method does nothing.
   * @param nsc The namespace.
   * @throws RoutingRuleException on error
   */
  public void initializeXPath( NamespaceContext nsc ) throws RoutingRuleException
  {
    // ! Default implementation does nothing
  }
}
