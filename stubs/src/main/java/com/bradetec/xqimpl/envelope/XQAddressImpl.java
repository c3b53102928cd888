package com.bradetec.xqimpl.envelope;

import java.io.Serializable;

import com.bradetec.xq.XQAddress;

/**
 * Stand-in for the host's address: a name and a type (0 endpoint, 1 service, 2 process).
 */
public class XQAddressImpl implements XQAddress, Serializable
{
    private static final String[] TYPE_NAMES = { "ENDPOINT", "SERVICE", "PROCESS" };

    private String m_name;
    private int m_type;

    public XQAddressImpl(String name, int type)
    {
        m_name = name;
        m_type = type;
    }

    public String getName()
    {
        return m_name;
    }

    public int getType()
    {
        return m_type;
    }

    /**
     * Returns the type named by the string, ignoring case, or -1.
     */
    public static int typeOf(String typeName)
    {
        for (int i = 0; i < TYPE_NAMES.length; i++)
            if (TYPE_NAMES[i].equalsIgnoreCase(typeName))
                return i;
        return -1;
    }

    public boolean equals(Object o)
    {
        return o instanceof XQAddress && ((XQAddress) o).getType() == m_type
            && String.valueOf(m_name).equals(((XQAddress) o).getName());
    }

    public int hashCode()
    {
        return String.valueOf(m_name).hashCode() + m_type;
    }

    public String toString()
    {
        return (m_type >= 0 && m_type < TYPE_NAMES.length ? TYPE_NAMES[m_type] : "TYPE" + m_type) + ":" + m_name;
    }
}
