package com.bradetec.xq.service.xcbr.routingRules.expressions;

/**
 * This interface represents an expression that is composed of other routing
 * expressions.
 */
public interface CompoundRoutingExpression extends RoutingExpression
{
}
