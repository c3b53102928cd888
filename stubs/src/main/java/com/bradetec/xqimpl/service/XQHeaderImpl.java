package com.bradetec.xqimpl.service;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.bradetec.xq.XQHeader;

/**
 * Stand-in for the host's part header: named string values.
 */
public class XQHeaderImpl implements XQHeader
{
    private LinkedHashMap m_values = new LinkedHashMap();

    public String getValue(String name) { return (String) m_values.get(name); }
    public String setValue(String name, String value) { return (String) m_values.put(name, value); }
    public String remove(String name) { return (String) m_values.remove(name); }
    public void removeAll() { m_values.clear(); }
    public boolean valueExists(String name) { return m_values.containsKey(name); }
    public Iterator getKeys() { return new LinkedHashMap(m_values).keySet().iterator(); }
    public void setValues(Map values) { m_values.putAll(values); }

    public Object clone()
    {
        XQHeaderImpl copy = new XQHeaderImpl();
        copy.m_values.putAll(m_values);
        return copy;
    }
}
