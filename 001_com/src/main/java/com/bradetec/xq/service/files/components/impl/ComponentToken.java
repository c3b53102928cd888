/*
 * Token storing string-keyed properties in a TreeMap, so keys iterate in sorted order. It is the
 * base of the callback tokens, and subclasses extend construct, which the constructor calls.
 */
package com.bradetec.xq.service.files.components.impl;

import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * token holding a set of properties sorted by key
 */

public class ComponentToken implements IComponentToken
{
    protected static final String[] EMPTY_ARRAY = new String[0];
    /**
     * Compares keys by toString, and one instance is shared by every token.
     */
    protected static final Comparator STRING_COMPARATOR = new Comparator(){
        public int compare(Object o1, Object o2) {
            String s1 = o1.toString();
            String s2 = o2.toString();
            return s1.compareTo(s2);
        }
    };

    protected Map properties;
    
    public ComponentToken()
    {
        construct();
    }
    
    protected void construct()
    {
        properties = new TreeMap(STRING_COMPARATOR);
    }

    public Object getTokenProperty(String propertyName)
    {
        return properties.get(propertyName);
    }
    
    /**
     * Values set here are Strings, but copyProperties can insert any value type, so
     * getTokenProperty returns Object.
     */
    public void setProperty(String propertyName, String propertyValue)
    {
        properties.put(propertyName, propertyValue);
    }

    /**
     * Returns the map's live key view, so removing a key through it removes the property. The null
     * check covers a subclass construct that skips super.construct().
     */
    public Set getExistingPropertyKeys()
    {
        if (null == properties) return Collections.EMPTY_SET;
        return properties.keySet();
    }
    
    public void copyProperties(Map copyFrom)
    {
        // Keys that already exist are overwritten with copyFrom's values.
        properties.putAll(copyFrom);
    }
}
