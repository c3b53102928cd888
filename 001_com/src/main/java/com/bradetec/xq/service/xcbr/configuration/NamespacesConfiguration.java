package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

/**
 * XML-specific interface for namespaces
 */
public interface NamespacesConfiguration {
    
    /**
     * Shared zero-length array returned when there are no namespaces, so callers get an empty
     * array rather than null. It has no elements, so sharing it between instances changes nothing.
     */
    String[] NULL_STRING_ARRAY = new String[0];
    
    /**
     * Get the amount of namespace values
     * @return The amount of namespace values
     * @throws RoutingRuleException if one reports others
     * 获取命名空间数量
     */
    public int count() throws RoutingRuleException;
    
    /**
     * Get a specific namespace description.
     * @param index specify the position of the namespace description in the list.
     * @return Requested namespace description.
     * @throws RoutingRuleException if one reports others
     * 获取指定序号的命名空间
     */
    public NamespaceConfiguration getNamespace(int index) throws RoutingRuleException;
    
    /**
     * Get the list of namespace prefixes.
     * @return List of namespace prefixes
     * @throws RoutingRuleException if one reports others
     * 获取名命空间前缀
     */
    public String[] getPrefixes() throws RoutingRuleException;
    
    /**
     * Get the list of namespaces URI values.
     * @return List of namespace URI values.
     * @throws RoutingRuleException if one reports others
     * 获取命名空间uri
     */
    public String[] getURIs() throws RoutingRuleException;

}
