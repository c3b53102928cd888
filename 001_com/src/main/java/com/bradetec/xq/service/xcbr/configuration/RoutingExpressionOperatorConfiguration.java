package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

/**
 * This interface defines the methods that can be performed on routing expressions.
 * 
 * 路由表达式操作符配置
 */
public interface RoutingExpressionOperatorConfiguration extends RoutingExpressionConfiguration {

    /**
     * Get the operator of this expression.
     * @return The operator.
     * @throws RoutingRuleException if one reports others
     * 获取表达式操作符
     */
    public String getOperator() throws RoutingRuleException;

    /**
     * Get the number of rules associated to this operator.
     * @return The number of rules.
     * @throws RoutingRuleException if one reports others
     * 获取规则数量
     */
    public int numberOfRules() throws RoutingRuleException;

    /**
     * Get a specific rule from the set of rules attached to the operator.
     * @param index The position of the rule to get.
     * @return The requested rule.
     * @throws RoutingRuleException if one reports others
     * 获取指定规则
     */
    public RoutingExpressionConfiguration getRule(int index) throws RoutingRuleException;
}
