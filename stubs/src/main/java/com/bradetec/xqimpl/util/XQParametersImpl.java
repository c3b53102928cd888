/*
 * Stores parameter entries by name in insertion order and falls back to the parent for names it
 * lacks. The numeric getters trim the text, parse it as a double and narrow it by cast, so " 7.9 "
 * gives 7 from getIntParameter, and the typed setters store the value's String form. Lookup,
 * removal and overwriting go by name alone, so the type argument only filters getNames and
 * getAllInfo(int). clone copies the map of entries shallowly and shares the parent.
 */
package com.bradetec.xqimpl.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bradetec.xq.XQParameterInfo;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

/**
 * Stand-in for the host's parameters: named values of type 1 (string), 2 (XML: the text,
 * the DOM element as value object and the URL it came from as ref) or 3 (object). A name
 * not held here is looked up in the parent.
 */
public class XQParametersImpl implements XQParameters
{
    private LinkedHashMap m_infos = new LinkedHashMap();
    private XQParameters m_parent;

    /** One named parameter. */
    public static class Info implements XQParameterInfo
    {
        private String m_name;
        private int m_type;
        private String m_value;
        private Object m_valueObject;
        private String m_ref;

        public Info(String name, int type, String value, Object valueObject, String ref)
        {
            m_name = name;
            m_type = type;
            m_value = value;
            m_valueObject = valueObject;
            m_ref = ref;
        }

        public String getName() { return m_name; }
        public int getType() { return m_type; }
        public String getRef() { return m_ref; }
        public String getValue() { return m_value; }
        public Object getValueObject() { return m_valueObject != null ? m_valueObject : m_value; }
        public boolean hasValue() { return m_value != null || m_valueObject != null; }

        public Object clone()
        {
            return new Info(m_name, m_type, m_value, m_valueObject, m_ref);
        }
    }

    public XQParameterInfo getInfo(String name, int type)
    {
        XQParameterInfo info = (XQParameterInfo) m_infos.get(name);
        return info == null && m_parent != null ? m_parent.getInfo(name, type) : info;
    }

    public String getParameter(String name, int type)
    {
        XQParameterInfo info = getInfo(name, type);
        return info == null ? null : info.getValue();
    }

    public String getParameter(String name, int type, String defaultValue)
    {
        String value = getParameter(name, type);
        return value == null ? defaultValue : value;
    }

    public Object getParameterObject(String name, int type)
    {
        XQParameterInfo info = getInfo(name, type);
        return info == null ? null : info.getValueObject();
    }

    public Object getParameterObject(String name, int type, Object defaultVal)
    {
        Object value = getParameterObject(name, type);
        return value == null ? defaultVal : value;
    }

    private String required(String name, int type) throws XQServiceException
    {
        String value = getParameter(name, type);
        if (value == null)
            throw new XQServiceException("Parameter " + name + " is not set");
        return value.trim();
    }

    private double number(String name, int type) throws XQServiceException
    {
        String value = required(name, type);
        try
        {
            return Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
            throw new XQServiceException("Parameter " + name + " is not a number: " + value);
        }
    }

    public int getIntParameter(String name, int type) throws XQServiceException { return (int) number(name, type); }
    public short getShortParameter(String name, int type) throws XQServiceException { return (short) number(name, type); }
    public long getLongParameter(String name, int type) throws XQServiceException { return (long) number(name, type); }
    public double getDoubleParameter(String name, int type) throws XQServiceException { return number(name, type); }
    public float getFloatParameter(String name, int type) throws XQServiceException { return (float) number(name, type); }
    public byte getByteParameter(String name, int type) throws XQServiceException { return (byte) number(name, type); }

    public boolean getBooleanParameter(String name, int type) throws XQServiceException
    {
        return Boolean.valueOf(required(name, type)).booleanValue();
    }

    public XQParameterInfo setParameter(String name, int type, String value)
    {
        return setParameter(name, type, value, null);
    }

    public XQParameterInfo setParameter(String name, int type, String value, String ref)
    {
        return put(new Info(name, type, value, null, ref));
    }

    private XQParameterInfo put(XQParameterInfo info)
    {
        m_infos.put(info.getName(), info);
        return info;
    }

    public XQParameterInfo setIntParameter(String name, int type, int value) { return setParameter(name, type, String.valueOf(value)); }
    public XQParameterInfo setShortParameter(String name, int type, short value) { return setParameter(name, type, String.valueOf(value)); }
    public XQParameterInfo setLongParameter(String name, int type, long value) { return setParameter(name, type, String.valueOf(value)); }
    public XQParameterInfo setDoubleParameter(String name, int type, double value) { return setParameter(name, type, String.valueOf(value)); }
    public XQParameterInfo setFloatParameter(String name, int type, float value) { return setParameter(name, type, String.valueOf(value)); }
    public XQParameterInfo setByteParameter(String name, int type, byte value) { return setParameter(name, type, String.valueOf(value)); }
    public XQParameterInfo setBooleanParameter(String name, int type, boolean value) { return setParameter(name, type, String.valueOf(value)); }

    public XQParameterInfo setParameterObject(String name, int type, Object value)
    {
        return setParameterObject(name, type, value, null);
    }

    public XQParameterInfo setParameterObject(String name, int type, Object value, String ref)
    {
        return put(new Info(name, type, value instanceof String ? (String) value : null, value, ref));
    }

    /**
     * Sets a parameter with both its text and its object form, as an XML parameter has.
     */
    public XQParameterInfo setParameter(String name, int type, String value, Object valueObject, String ref)
    {
        return put(new Info(name, type, value, valueObject, ref));
    }

    private List infos(int type)
    {
        List result = new ArrayList();
        for (Iterator it = m_infos.values().iterator(); it.hasNext();)
        {
            XQParameterInfo info = (XQParameterInfo) it.next();
            if (info.getType() == type)
                result.add(info);
        }
        return result;
    }

    public Iterator getNames(int type)
    {
        List names = new ArrayList();
        for (Iterator it = infos(type).iterator(); it.hasNext();)
            names.add(((XQParameterInfo) it.next()).getName());
        return names.iterator();
    }

    public Iterator getAllInfo(int type) { return infos(type).iterator(); }
    public Map getAllInfo() { return new LinkedHashMap(m_infos); }
    public boolean containsParameter(String name, int type) { return getInfo(name, type) != null; }
    public void setParent(XQParameters parent) { m_parent = parent; }
    public void removeParameter(String name, int type) { m_infos.remove(name); }
    public void removeAllParameters() { m_infos.clear(); }

    public Object clone()
    {
        XQParametersImpl copy = new XQParametersImpl();
        copy.m_infos.putAll(m_infos);
        copy.m_parent = m_parent;
        return copy;
    }
}
