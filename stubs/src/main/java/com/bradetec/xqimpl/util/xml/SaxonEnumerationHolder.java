package com.bradetec.xqimpl.util.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import net.sf.saxon.om.Item;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Value;

/**
 * Stand-in for the host's holder of an XPath result: enumerates the string values of the
 * items of a Saxon sequence; its own string value is that of the first item, as XPath 1.0
 * takes the string value of a node-set.
 */
public class SaxonEnumerationHolder implements Enumeration
{
    private Value m_value;
    private int m_next;

    public SaxonEnumerationHolder(Value value)
    {
        m_value = value;
    }

    public int getLength()
    {
        try
        {
            return m_value.getLength();
        }
        catch (XPathException e)
        {
            return 0;
        }
    }

    public boolean hasMoreElements()
    {
        return m_next < getLength();
    }

    public Object nextElement()
    {
        if (!hasMoreElements())
            throw new NoSuchElementException();
        return stringValue(m_next++);
    }

    private String stringValue(int index)
    {
        try
        {
            Item item = m_value.itemAt(index);
            return item == null ? null : item.getStringValue();
        }
        catch (XPathException e)
        {
            return null;
        }
    }

    public String toString()
    {
        return getLength() == 0 ? "" : stringValue(0);
    }
}
