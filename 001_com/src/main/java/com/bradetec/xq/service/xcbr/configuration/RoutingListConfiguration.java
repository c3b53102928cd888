package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

/**
 * This interface defines the methods that can be performed on routing lists
 * 
 * 路由列表配置
 */
public interface RoutingListConfiguration {
    
    /**
     * Gets the number of the Routing Destinations in the routing list
     * 路由列表数量
     * @return The number of Routing Destinations
     * @throws RoutingRuleException if one reports others
     */
    public int getNumberOfRoutingDestinations() throws RoutingRuleException;
    
    /**
     * Gets the specified Destination based on passed index
     * @param index Position of the destination in the list.
     * @return Requested destination.
     * @throws RoutingRuleException if one reports others
     * 获取特定路由目标
     */
    public RoutingDestination getDestination(int index) throws RoutingRuleException;

    /**
     * Identifies if the routing list is an exception.  This method
     * should always be called before calling getExceptionClass
     * or getExceptionMessage
     * 判断路由规则是否包含在异常中
     * @return True if the routing list is an exception.
     * @throws RoutingRuleException if one reports others
     */
    public boolean isException() throws RoutingRuleException;
    
    /** 
     * Gets the exception class. Class indicates the routing exception
     * 获取异常类型
     * @return The exception class
     * @throws RoutingRuleException if one reports others
     */
    public String getExceptionClass() throws RoutingRuleException;
    
    /**
     * Gets the exception message
     * 获取异常信息
     * @return The Message associated with the exception
     * @throws RoutingRuleException if one reports others
     */
    public String getExceptionMessage() throws RoutingRuleException;

}
