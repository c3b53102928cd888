package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

/**
 * This interface manages xcbr destination.
 * 
 * 路由目标
 */
public interface RoutingDestination {

    /**
     * Get the destination type.
     * @return The destination type.
     * @throws RoutingRuleException if one reports others
     * 获取路由目标类型
     */
    public String getType() throws RoutingRuleException;
    
    /**
     * Get the destination name.
     * @return The destination name.
     * @throws RoutingRuleException if one reports others
     * 获取路由目标名称
     */
    public String getName() throws RoutingRuleException;
    
}
