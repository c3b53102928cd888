/*
 * Holds one namespace declaration as a prefix and URI pair, copied out of the parsed schema by the
 * namespaces configuration.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.NamespaceConfiguration;

public class NamespaceConfigurationImpl implements NamespaceConfiguration {
    
    private String uri_;
    private String prefix_;
    
    /**
     * Takes the prefix first and the URI second, the reverse of the field order; both are stored
     * as given, null included.
     */
    public NamespaceConfigurationImpl(String prefix, String uri) 
        throws RoutingRuleException {
        uri_ = uri;
        prefix_ = prefix;
    }
    
    /**
     * @see com.bradetec.xq.service.xcbr.configuration.NamespaceConfiguration#getURI()
     */
    public String getURI() throws RoutingRuleException {
        return uri_;
    }
    
    /**
     * @see com.bradetec.xq.service.xcbr.configuration.NamespaceConfiguration#getPrefix()
     */
    public String getPrefix() throws RoutingRuleException {
        return prefix_;
    }

}
