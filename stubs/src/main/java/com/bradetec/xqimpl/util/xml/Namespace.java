package com.bradetec.xqimpl.util.xml;

/**
 * Stand-in for the host's namespace binding: a prefix and the URI it stands for.
 */
public class Namespace
{
    private String m_prefix;
    private String m_namespaceUri;

    public Namespace(String prefix, String namespaceUri)
    {
        m_prefix = prefix;
        m_namespaceUri = namespaceUri;
    }

    public String getPrefix()
    {
        return m_prefix;
    }

    public String getNamespaceUri()
    {
        return m_namespaceUri;
    }
}
