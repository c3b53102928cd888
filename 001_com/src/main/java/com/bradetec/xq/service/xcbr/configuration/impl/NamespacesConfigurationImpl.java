/*
 * Builds an ordered list of prefix and URI pairs from the parsed namespaces element when the
 * constructor runs, then answers count, index and array queries from that list. The prefix and URI
 * arrays share the list's order, so index i of one matches index i of the other.
 */
package com.bradetec.xq.service.xcbr.configuration.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.NamespaceConfiguration;
import com.bradetec.xq.service.xcbr.configuration.NamespacesConfiguration;
import com.bradetec.xq.service.xcbr.schema.Namespace;
import com.bradetec.xq.service.xcbr.schema.Namespaces;

import java.util.ArrayList;

/**
 * 
 * @Description: 命名空间配置实现类
 */
public class NamespacesConfigurationImpl implements NamespacesConfiguration{
    
    private ArrayList namespaces_ = new ArrayList();
    
    public NamespacesConfigurationImpl(Namespaces namespaces)  
            throws RoutingRuleException {
        
        try 
        {
            // A missing namespaces element gives an empty list, so count() is 0 and both array
            // getters return the shared empty array.
            if (namespaces != null)
            {
                int count = namespaces.getNamespaceCount();
                for (int i=0; i<count; i++)
                {
                    Namespace namespace = namespaces.getNamespace(i);
                    NamespaceConfigurationImpl nsc = new NamespaceConfigurationImpl(
                            namespace.getPrefix(), 
                            namespace.getURI());
                    namespaces_.add(nsc);
                }
            }
        }
        catch( Exception e )
        {
            // Any failure while reading the schema objects, such as a null namespace entry, is
            // rethrown as RoutingRuleException; one already of that type passes through unchanged.
            if( e instanceof RoutingRuleException )
            {
                throw (RoutingRuleException)e;
            }
            throw new RoutingRuleException( e );
        }
    }
    
    /**
     * @see com.bradetec.xq.service.xcbr.configuration.NamespacesConfiguration#count()
     */
    public int count() throws RoutingRuleException {
        return namespaces_.size();
    }

    /**
     * @see com.bradetec.xq.service.xcbr.configuration.NamespacesConfiguration#getNamespace(int)
     */
    public NamespaceConfiguration getNamespace(int index) 
        throws RoutingRuleException {
        // Index must be from 0 to count() minus 1; otherwise the list throws
        // IndexOutOfBoundsException, which is not wrapped.
        return (NamespaceConfiguration)namespaces_.get(index);
        
    }

    /**
     * 
     * @see com.bradetec.xq.service.xcbr.configuration.NamespacesConfiguration#getPrefixes()
     */
    public String[] getPrefixes() 
        throws RoutingRuleException {
        
        // The empty case returns the interface's shared zero-length array instead of a new one;
        // for example, two declarations give a new array of length 2 in declaration order.
        String[] prefixes = NULL_STRING_ARRAY;
        
        if (count() > 0)
        {
            prefixes = new String[count()];
            for (int i=0; i<count(); i++)
            {
                prefixes[i] = getNamespace(i).getPrefix();
            }
        }
        
        return prefixes;
    }

    /**
     * 
     * @see com.bradetec.xq.service.xcbr.configuration.NamespacesConfiguration#getURIs()
     */
    public String[] getURIs() 
        throws RoutingRuleException {
        
        String[] uris = NULL_STRING_ARRAY;
        
        if (count() > 0)
        {
            uris = new String[count()];
            for (int i=0; i<count(); i++)
            {
                uris[i] = getNamespace(i).getURI();
            }
        }
        
        return uris;
    }
}
