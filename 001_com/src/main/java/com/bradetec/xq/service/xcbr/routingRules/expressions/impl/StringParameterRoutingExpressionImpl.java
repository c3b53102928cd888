package com.bradetec.xq.service.xcbr.routingRules.expressions.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.StringPropertyTest;
import com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.StringPropertyTestFactory;

import java.util.ArrayList;
import java.util.Properties;

/**
 * This class provides an implementation of the <code>RoutingExpression</code>
 * interface and implements a routing test which allows clients to check
 * string properties against a configured value.
 */
public class StringParameterRoutingExpressionImpl 
  extends BaseRoutingExpressionImpl 
{
  /* -------------------------------------------------------------------------
   * Private Member Variables
   * -------------------------------------------------------------------------
   */
  /** The test used to determine if the message can be routed. */
  private StringPropertyTest test_;
  
  /** The name of the property to test. */
  private String propertyName_;
  
  /** The list of parameters. */
  private Properties props_ = new Properties();
  private static final String ROOT_TAG = "StringParameterExpression";

  public StringParameterRoutingExpressionImpl() throws RoutingRuleException 
  {
  }
  
  /**
   * "operation" selects the test, and "propertyName" must be present and non-empty. Every
   * argument, those two included, is copied into props_, which is handed to the test on each route
   * call.
   */
  public void initialize( RoutingExpressionConfiguration config ) throws RoutingRuleException
  {
    test_ = StringPropertyTestFactory.getTest( config.getArgument("operation") );
    // Checked after the test is chosen, so an operation error is reported before a property-name
    // error.
    setPropertyName( config.getArgument("propertyName") );
    
    // Copy all the configured arguments into the parameter list
    ArrayList argNames = config.getArgumentNames();
    int size = argNames.size();
    // A repeated argument name keeps its last value. Properties is a Hashtable, so a null value
    // makes put throw NullPointerException, which is not wrapped here.
    for ( int i=0; i<size; i++ )
    {
      String curParamName = (String)argNames.get( i );
      String curParamValue = config.getArgument( curParamName );
      props_.put( curParamName, curParamValue );
    }
  }
  

  /**
   * Implements the behavior of the routing expression.
   * @param invocationContext The InvocationContext for the incoming message
   * @param rc the routing context
   * @return true if the message should be routed, false otherwise
   * @throws RoutingRuleException on error
   */
  public boolean route( InvocationContext invocationContext, RoutingContext rc ) throws RoutingRuleException
  {
    boolean result = false;
    // Failures from the test other than RoutingRuleException, runtime ones included, are wrapped,
    // so route throws only RoutingRuleException. Calling route before initialize leaves test_ null
    // and fails the same way.
    try
    {
      // Run the test
      result = test_.test( invocationContext, props_ );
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

  public String getRootTag() throws RoutingRuleException 
  {
    return ROOT_TAG;
  }
  
/* -------------------------------------------------------------------------
 * Private Methods
 * -------------------------------------------------------------------------
 */

  /**
  * Sets the name of the property to check; it must be neither null
  * nor empty.
  * 
  * @param propertyName the name of the property to check
  */
  private void setPropertyName( String propertyName )
   throws RoutingRuleException
  {
    if ( propertyName == null )
      throw new RoutingRuleException("Property name cannot be null");
    if ( propertyName.length() == 0 )
      throw new RoutingRuleException("Property name cannot be zero length");
    
    propertyName_ = propertyName;
  }
}
