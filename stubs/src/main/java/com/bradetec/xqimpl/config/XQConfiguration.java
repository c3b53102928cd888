package com.bradetec.xqimpl.config;

/**
 * Stand-in for the host's configuration of a deployed endpoint, service or process, as the
 * host's naming context hands it out.
 */
public abstract class XQConfiguration implements Cloneable
{
    private String m_name;

    protected XQConfiguration(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }
}
