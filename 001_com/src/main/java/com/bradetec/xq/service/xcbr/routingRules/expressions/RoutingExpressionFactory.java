package com.bradetec.xq.service.xcbr.routingRules.expressions;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionOperatorConfiguration;

import java.util.Hashtable;

/**
 * This class is used by clients to obtain an implementation
 * of the <code>RoutingExpression</code> interface. Instances are created
 * from <code>RoutingExpressionConfiguration</code> instances.
 */
public class RoutingExpressionFactory 
{
  /* -------------------------------------------------------------------------
   * Private Fields
   * -------------------------------------------------------------------------
   */

  /** Hashtable containing the list of boolean operators. */
  private static Hashtable sCompoundOperators_;
  
  /** Hastable containing the routing expressions which are not compound. */
  private static Hashtable sDistinctExpressions_;
  
  /**
   * COMPOUND_OPERATOR_TYPES and COMPOUND_OPERATOR_CLASSES are parallel: the type at index i maps
   * to the class name at index i. Change both together and keep their lengths equal.
   */
  private static String [] COMPOUND_OPERATOR_TYPES =
  {
    "AND",
    "OR"
  };
  
  private static String [] COMPOUND_OPERATOR_CLASSES =
  {
    "com.bradetec.xq.service.xcbr.routingRules.expressions.impl.RoutingANDOperatorImpl",
    "com.bradetec.xq.service.xcbr.routingRules.expressions.impl.RoutingOROperatorImpl"
  };
  
  /**
   * DISTINCT_EXPRESSION_TYPES and DISTINCT_EXPRESSION_CLASSES are parallel in the same way:
   * "XPath" pairs with the first class name, "StringProperty" with the third.
   */
  private static String [] DISTINCT_EXPRESSION_TYPES =
  {
    "XPath",
    "NumericProperty",
    "StringProperty"
  };
  
  private static String [] DISTINCT_EXPRESSION_CLASSES =
  {
    "com.bradetec.xq.service.xcbr.routingRules.expressions.impl.XPathRoutingExpressionImpl",
    "com.bradetec.xq.service.xcbr.routingRules.expressions.impl.NumericRoutingExpressionImpl",
    "com.bradetec.xq.service.xcbr.routingRules.expressions.impl.StringParameterRoutingExpressionImpl"
  };
  
  /* -------------------------------------------------------------------------
   * Public Methods
   * -------------------------------------------------------------------------
   */
  /**
   *  This method is used to create a single instance of the
   * <code>RoutingExpression</code> interface. 
   * @param config RoutingExpressionConfiguration
   * @return RoutingExpression
   * @throws RoutingRuleException on error
   */
  public static RoutingExpression create( RoutingExpressionConfiguration config )
    throws RoutingRuleException
  {
    RoutingExpression result = null;
    
    try
    {

      // If this is a boolean operator, process it
      if ( config instanceof RoutingExpressionOperatorConfiguration )
      {
        // The cast selects the private overload. Without it, this call would resolve to this same
        // public method and recurse.
        result = create( (RoutingExpressionOperatorConfiguration)config );
      }

      // If this is a normal type... create it
      else
      {
        String type = config.getType();
        // Matching is case-sensitive, so "XPath" resolves but "xpath" does not. A null type makes
        // Hashtable.get throw NullPointerException, which is wrapped below.
        String strClass = (String)getDistinctExpressions().get( type );
        
        if ( strClass == null )
          throw new RoutingRuleException( "Cannot create an instance of the Routing Expression type " + type );
        
        // Create an instance of the rule
        result = (RoutingExpression)Class.forName( strClass ).newInstance();
        // Each call reflectively creates a new instance through the public no-argument
        // constructor. A missing class or an inaccessible constructor surfaces as a wrapped
        // reflection exception. initialize runs before the instance is returned, so all
        // configuration-dependent setup belongs there.
        result.initialize( config );
      }
    } 
    catch ( Exception e )
    {
      if ( e instanceof RoutingRuleException )
        throw (RoutingRuleException)e;
      else
        throw new RoutingRuleException( e );
    }
    return result;
    
  }
  
  /* -------------------------------------------------------------------------
   * Private Methods
   * -------------------------------------------------------------------------
   */
  
  /**
   * This will create an instance of a concrete implementation of the
   * RoutingExpression interface supporting boolean expressions.
   * @param config RoutingExpressionOperatorConfiguration
   * @return RoutingExpression
   * @throws RoutingRuleException on error
   */
  private static RoutingExpression create( RoutingExpressionOperatorConfiguration config )
    throws RoutingRuleException
  {
    RoutingExpression result = null;
    
    try
    {
      // A null operator makes Hashtable.get throw NullPointerException, which is wrapped. An
      // unknown operator gets a message listing the valid ones, e.g. "valid values are AND,OR".
      String strClass = (String)getCompoundOperators().get( config.getOperator() );

      if ( strClass == null )
      {
        throw new RoutingRuleException( "Cannot create a Routing Expression for the operator " +
                                        config.getOperator() + 
                                        " valid values are " +
                                        getCompoundOperatorList() );
      }
      
      // Create an instance of the rule
      result = (RoutingExpression)Class.forName( strClass ).newInstance();
      // AND and OR initialize their children through the public create, so nested operator
      // configurations recurse one level per nesting depth.
      result.initialize( config );
    } 
    catch ( Exception e )
    {
      if ( e instanceof RoutingRuleException )
        throw (RoutingRuleException)e;
      else
        throw new RoutingRuleException( e );
    }
    return result;

  }

  /**
   * Will obtain the Hashtable which contains mappings from the boolean
   * operator (AND and OR) to the concrete implementation classes.
   * @return Hashtable
   * @throws RoutingRuleException on error
   */
  private static synchronized Hashtable getCompoundOperators()
    throws RoutingRuleException
  {
    // Built lazily on first use under the class lock, so concurrent first calls only ever see a
    // fully filled table.
    if ( sCompoundOperators_ == null )
    {
      sCompoundOperators_ = new Hashtable();
      for ( int i=0; i < COMPOUND_OPERATOR_TYPES.length; i++ )
      {
        sCompoundOperators_.put( COMPOUND_OPERATOR_TYPES[i], COMPOUND_OPERATOR_CLASSES[i] );
      }
    }
    return sCompoundOperators_;
  }
  
  /**
   * Will obtain the list of compound operators as a string
   *
   * @return the list of compound operators as a string
   * @throws RoutingRuleException on error
   */
  private static String getCompoundOperatorList()
    throws RoutingRuleException
  {
    StringBuffer sb = new StringBuffer();
    // Produces a comma-separated list with no spaces and no trailing comma, e.g. "AND,OR".
    for ( int i=0; i < COMPOUND_OPERATOR_TYPES.length; i++ )
    {
      if ( i > 0 )
        sb.append( "," );
      sb.append( COMPOUND_OPERATOR_TYPES[i]);
    }
    return sb.toString();
  }

  /**
   * Will obtain the Hashtable which contains mappings from distinct (i.e. non boolean
   * operator) expressions to the concrete implementation classes.
   * @return Hashtable
   * @throws RoutingRuleException on error
   */
  private static synchronized Hashtable getDistinctExpressions()
    throws RoutingRuleException
  {
    // Lazily built the same way as the compound operator table, from the parallel distinct arrays.
    if ( sDistinctExpressions_ == null )
    {
      sDistinctExpressions_ = new Hashtable();
      for ( int i=0; i < DISTINCT_EXPRESSION_TYPES.length; i++ )
      {
        sDistinctExpressions_.put( DISTINCT_EXPRESSION_TYPES[i], DISTINCT_EXPRESSION_CLASSES[i] );
      }
    }
    return sDistinctExpressions_;
  }
}
