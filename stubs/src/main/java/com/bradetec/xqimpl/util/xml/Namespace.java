package com.bradetec.xqimpl.util.xml;

/**
 * Stand-in for the host's namespace: a prefix bound to a namespace URI.
 */
public class Namespace
{
    private String m_prefix;
    private String m_uri;

    public Namespace(String prefix, String uri)
    {
        m_prefix = prefix;
        m_uri = uri;
    }

    public String getPrefix()
    {
        return m_prefix;
    }

    public String getNamespaceUri()
    {
        return m_uri;
    }
}
