package com.bradetec.esb.run.handlers.service;

import com.bradetec.esb.run.Location;

/**
 * Stand-in for the maker's location before a service runs.
 */
public class BeforeServiceLocation implements Location
{
    private String m_serviceName;

    public BeforeServiceLocation(String serviceName)
    {
        m_serviceName = serviceName;
    }

    public String toString()
    {
        return "before service " + m_serviceName;
    }
}
