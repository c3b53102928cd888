package com.bradetec.xq.service.xcbr.routingRules.expressions;

/**
 * This interface is the base for all boolean implementations of the
 * <code>RoutingExpression</code>. 
 */
public interface RoutingOperator extends RoutingExpression
{
}
