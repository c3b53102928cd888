package com.bradetec.xqimpl.config;

/**
 * Stand-in for the host's configuration of a deployed process: its name and the entry
 * endpoint of its first step.
 */
public class XQProcessConfig extends XQConfiguration
{
    private String m_entryEndpoint;

    public XQProcessConfig(String name, String entryEndpoint)
    {
        super(name);
        m_entryEndpoint = entryEndpoint;
    }

    public String getEntryEndpoint()
    {
        return m_entryEndpoint;
    }
}
