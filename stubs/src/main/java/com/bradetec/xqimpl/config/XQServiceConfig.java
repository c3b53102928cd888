package com.bradetec.xqimpl.config;

/**
 * Stand-in for the host's configuration of a deployed service: its name and entry endpoint.
 */
public class XQServiceConfig extends XQConfiguration
{
    private String m_entryEndpoint;

    public XQServiceConfig(String name, String entryEndpoint)
    {
        super(name);
        m_entryEndpoint = entryEndpoint;
    }

    public String getEntryEndpoint()
    {
        return m_entryEndpoint;
    }
}
