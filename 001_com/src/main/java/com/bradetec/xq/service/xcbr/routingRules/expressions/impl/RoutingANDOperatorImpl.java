package com.bradetec.xq.service.xcbr.routingRules.expressions.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionOperatorConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingExpression;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingExpressionFactory;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingOperator;

import java.util.ArrayList;

import javax.xml.namespace.NamespaceContext;

/**
 * This class implements the AND boolean operator.
 * This class provides an implementation of the <code>RoutingOperator</code>
 * interface.
 */
public class RoutingANDOperatorImpl implements RoutingOperator
{
  /* -------------------------------------------------------------------------
   * Private Member Variables
   * -------------------------------------------------------------------------
   */
  private ArrayList expressions_;

  /* -------------------------------------------------------------------------
   * Constructor
   * -------------------------------------------------------------------------
   */
  public RoutingANDOperatorImpl()
  {
    // Starts empty. With no sub-expressions, route returns true because the loop never runs.
    expressions_ = new ArrayList();
  }  


  /* -------------------------------------------------------------------------
   * Implementation of RoutingOperator
   * -------------------------------------------------------------------------
   */

  /**
   * Implements the behavior of the and operator. This operator will
   * short-circuit so as soon as a sub-expression fails, the operator will
   * return.
   * @param ic the invocation context to evaluate
   * @param rc the routing context
   * @return true if every sub-expression returned true, false otherwise
   * @throws RoutingRuleException on error
   */
  public boolean route( InvocationContext ic, RoutingContext rc ) throws RoutingRuleException
  {
    // Sub-expressions run in configuration order, and evaluation stops at the first false. Later
    // expressions are then not evaluated, and none of their effects happen.
    int expressionCount = expressions_.size();
    
    for ( int i=0; i<expressionCount; i++ )
    {
      RoutingExpression expression = getExpression( i );
      if ( expression.route( ic, rc ) == false )
        return ( false );
    }
    return true;
  }

  /**
   * Creates the sub-expressions from the operator configuration.
   * @param config the configuration data
   * @throws RoutingRuleException on error
   */
  public void initialize( RoutingExpressionConfiguration config ) throws RoutingRuleException
  {
    // A configuration that is not an operator configuration fails the cast with
    // ClassCastException, which is wrapped. If a child fails to build, the children already added
    // stay in expressions_.
    try
    {
      // Cast to a parseable type
      RoutingExpressionOperatorConfiguration routeRule = (RoutingExpressionOperatorConfiguration)config;
      for ( int i=0; i<routeRule.numberOfRules(); i++ )
      {
        // Children come from the factory, so a child that is itself AND or OR recurses into its
        // own initialize.
        RoutingExpression re = RoutingExpressionFactory.create( routeRule.getRule( i ) );
        expressions_.add( re );
      }
    } 
    catch ( Exception e )
    {
      if ( e instanceof RoutingRuleException )
        throw (RoutingRuleException)e;
      else
        throw new RoutingRuleException( e );
    }
    
  }
  
  /**
   * Configures the sub-expressions to reflect the namespace context.
   * @param nsc Namespace collection for expression to reference.
   * @throws RoutingRuleException on error
   */
  public void initializeXPath( NamespaceContext nsc ) throws RoutingRuleException
  {
    // Must run after initialize. Before that the list is empty, and the namespace context reaches
    // no expression.
    int expressionCount = expressions_.size();
    
    for ( int i=0; i<expressionCount; i++ )
    {
      RoutingExpression expression = getExpression( i );
      expression.initializeXPath( nsc );
    } 
  }
  
/* -------------------------------------------------------------------------
 * Private Methods
 * -------------------------------------------------------------------------
 */

  /**
   * returns the boolean expression at the nth place in the boolean expression
   * list associated with this boolean expression.
   * @param index index of expression 
   * @return the nth routing expression in the expression collection 
   * @throws RoutingRuleException 
   */
  private RoutingExpression getExpression( int index ) throws RoutingRuleException
  {
    // The index must be in 0..size-1. Callers stay within expressions_.size().
    return (RoutingExpression)expressions_.get( index );
  }
}
