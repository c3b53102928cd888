package com.progress.utilities.xml;

import java.util.LinkedList;

/**
 * Stand-in for the maker's XML builder: builds XML text element by element, without an XML
 * declaration. Elements take the default prefix, and the outermost one declares it for the
 * default namespace.
 */
public class XMLBuilder
{
    private StringBuffer m_text = new StringBuffer();
    private LinkedList m_open = new LinkedList();
    private boolean m_startTagOpen;
    private String m_namespace;
    private String m_prefix;

    public void setDefaultNamespace(String namespaceUri)
    {
        m_namespace = namespaceUri;
    }

    public void setDefaultPrefix(String prefix)
    {
        m_prefix = prefix;
    }

    /**
     * Opens a child element of the current one.
     */
    public void push(String name)
    {
        endStartTag();
        String qname = m_prefix == null || m_prefix.length() == 0 ? name : m_prefix + ":" + name;
        m_text.append('<').append(qname);
        m_startTagOpen = true;
        if (m_open.isEmpty() && m_namespace != null)
        {
            String xmlns = m_prefix == null || m_prefix.length() == 0 ? "xmlns" : "xmlns:" + m_prefix;
            attribute(xmlns, m_namespace);
        }
        m_open.addLast(qname);
    }

    /**
     * Adds an attribute to the element just opened.
     */
    public void attribute(String name, String value)
    {
        if (!m_startTagOpen)
            throw new IllegalStateException("No element to add attribute " + name + " to");
        m_text.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value)).append('"');
    }

    /**
     * Closes the current element.
     */
    public void close()
    {
        String qname = (String) m_open.removeLast();
        if (m_startTagOpen)
            m_text.append("/>");
        else
            m_text.append("</").append(qname).append('>');
        m_startTagOpen = false;
    }

    public String toString()
    {
        return m_text.toString();
    }

    private void endStartTag()
    {
        if (m_startTagOpen)
            m_text.append('>');
        m_startTagOpen = false;
    }

    private static String escape(String s)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
