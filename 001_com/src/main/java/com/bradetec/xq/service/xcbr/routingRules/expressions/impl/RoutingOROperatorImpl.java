package com.bradetec.xq.service.xcbr.routingRules.expressions.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionOperatorConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingExpression;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingExpressionFactory;

import java.util.ArrayList;

import javax.xml.namespace.NamespaceContext;

/**
 * This class implements the OR boolean operator between expressions.
 * This operator will route the associated message if any of the
 * sub-expressions return true and will return true immediately when
 * any expression evaluates to true.
 */
public class RoutingOROperatorImpl 
  extends BaseRoutingExpressionImpl 
  implements RoutingExpression
{
  /* -------------------------------------------------------------------------
   * Private Member Variables
   * -------------------------------------------------------------------------
   */
  private ArrayList expressions_;
  private static final String ROOT_TAG = "Operator";
  /* -------------------------------------------------------------------------
   * Constructor
   * -------------------------------------------------------------------------
   */
  public RoutingOROperatorImpl() throws RoutingRuleException
  {
    // Starts empty. With no sub-expressions, route returns false because the loop never runs.
    expressions_ = new ArrayList();
  }  


  /**
   * Builds children the same way as the AND operator. A non-operator configuration fails the cast
   * and is wrapped, and nested operators recurse through the factory.
   */
  public void initialize( RoutingExpressionConfiguration config ) throws RoutingRuleException
  {
    try
    {
      // Cast to a parseable type
      RoutingExpressionOperatorConfiguration routeRule = (RoutingExpressionOperatorConfiguration)config;
      for ( int i=0; i<routeRule.numberOfRules(); i++ )
      {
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
   * Children are evaluated in configuration order, and the method returns at the first one that
   * routes true. Later children are not evaluated.
   */
  public boolean route( InvocationContext ic, RoutingContext rc ) throws RoutingRuleException
  {
    int expressionCount = expressions_.size();
    
    for ( int i=0; i<expressionCount; i++ )
    {
      RoutingExpression expression = getExpression( i );
      if ( expression.route( ic, rc ) )
        return ( true );
    }
    return false;
  }
  
  /**
   * Forwards the namespace context to every child. It reaches them only after initialize has
   * filled the list.
   */
  public void initializeXPath( NamespaceContext nsc ) throws RoutingRuleException
  {
    int expressionCount = expressions_.size();
    
    for ( int i=0; i<expressionCount; i++ )
    {
      RoutingExpression expression = getExpression( i );
      expression.initializeXPath( nsc );
    } 
  }
  
  /**
   * Returns "Operator" rather than an OR-specific name.
   */
  public String getRootTag( ) throws RoutingRuleException
  {
    return ROOT_TAG;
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
    return (RoutingExpression)expressions_.get( index );
  }
}
