package com.bradetec.xq.service.xcbr.configuration;

import com.bradetec.xq.service.xcbr.RoutingRuleException;

/**
 * this interface defines the XML-specific methods that can be performed on routing rules.
 * 路由规则配置信息
 */
public interface RoutingRulesConfiguration {
	
	/**
	 * get the version of this routing rules
	 * 获取路由规则版本
	 * @return The version attached to the configuration
	 * @throws RoutingRuleException if one reports others
	 */
	public String getVersion() throws RoutingRuleException;
	
	/**
	 * Get additional comment specified for the routing rules set
	 * 获取额外的说明
	 * @return The additional comment attached to the configuration
	 * @throws RoutingRuleException if one reports others
	 */
	public String getNote() throws RoutingRuleException;
	
	/**
	 * Get process type for the routing rules set
	 * 获取处理类型
	 * @return The process type attached to the configuration
	 * @throws RoutingRuleException if one reports others
	 */
	public String getProcessType() throws RoutingRuleException;
	
	/**
	 * get the number of routing rules in the set
	 * 获取路由规则数量
	 * @return  The number of routing rules
	 * @throws RoutingRuleException if one reports others
	 */
	public int getNumberofRoutingRules() throws RoutingRuleException;

	/**
	 * get the specified rule based on passed index
	 * 获取路由规则
	 * @param index Identifies index of routing rule.
	 * @return  A routing rule identified by the index.
	 * @throws RoutingRuleException if one reports others
	 */
	public RoutingRuleConfiguration getRoutingRule(int index) throws RoutingRuleException;
	
	/**
	 * get the default routing list configuration
	 * 获取默认路由列表配置
	 * @return The default routing list
	 * @throws RoutingRuleException if one reports others
	 */
	public RoutingListConfiguration getDefaultRoutingList() throws RoutingRuleException;
	
	/**
	 * Get the names and namespaces used in the configuration's expressions
	 * 获取命名空间
	 * @return All the namespace declarations (prefix and namespace) used in the configuration.
	 * @throws RoutingRuleException if one reports others
	 */
	public NamespacesConfiguration getNamespaces() throws RoutingRuleException;
}
