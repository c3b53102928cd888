package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

/** This interface defines the methods that can be performed on namespace declarations.
 * 命名空间配置
 */
public interface NamespaceConfiguration {
    
    /**
     * Get the namespace URI value.
     * @return the namespace URI value.
     * @throws RoutingRuleException if one reports others
     * 获取命名空间uri
     */
    public String getURI() throws RoutingRuleException;
    
    /**
     * Get the namespace prefix associated to the namespace.
     * @return Namespace prefix.
     * @throws RoutingRuleException if one reports others
     * 获取命名空间前缀  
     */
    public String getPrefix() throws RoutingRuleException;
}
