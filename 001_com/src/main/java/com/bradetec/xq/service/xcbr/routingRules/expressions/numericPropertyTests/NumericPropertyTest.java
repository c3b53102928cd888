/*
 * Declares numeric property routing tests as a kind of RoutingTest and fixes the type codes 0, 1
 * and 2 for int, double and long, kept in matching order in the two parallel arrays.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.numericPropertyTests;

import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingTest;

public interface NumericPropertyTest 
  extends  RoutingTest
{
  final static int INT    = 0;
  final static int DOUBLE = 1;
  final static int LONG   = 2;
  
  final static String INT_TYPE_NAME     = "int";
  final static String DOUBLE_TYPE_NAME  = "double";
  final static String LONG_TYPE_NAME    = "long";
  
  static final int[] NUMERIC_TYPES =
  {
    INT,
    DOUBLE,
    LONG
  };
  

  static final String[] NUMERIC_TYPE_NAMES =
  {
    INT_TYPE_NAME,
    DOUBLE_TYPE_NAME,
    LONG_TYPE_NAME
  };
}
