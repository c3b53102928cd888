package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

import java.util.ArrayList;

/**
 * This interface defines the methods that can be performed on routing expressions.
 * 
 * 路由表达式配置
 */
public interface RoutingExpressionConfiguration {

    /**
     * Get the type of this expression.
     * @return The expression type.
     * @throws RoutingRuleException if one reports others
     *  获取表达式类型
     */
    public String getType() throws RoutingRuleException;
    
    /**
     * Get the value of an argument of the expression.
     * @param name Name of the argument to get.
     * @return An argument of the expression
     * @throws RoutingRuleException if one reports others
     * 获取参数
     */
    public String getArgument(String name) throws RoutingRuleException;
    
    /**
     * Indicates if the named argument is defined or not
     * @param name Name of the argument to check.
     * @return True if argument exists; false otherwise
     * @throws RoutingRuleException if one reports others
     * 判断指定名称的参数是否定义了
     */
    public boolean isArgumentDefined(String name) throws RoutingRuleException;
    
    /**
     * Get the list of the argument names.
     * @return The list of the argument names.
     * @throws RoutingRuleException if one reports others
     * 获取参数信息
     */
    public ArrayList getArgumentNames() throws RoutingRuleException;
}
