package com.bradetec.esb.run.handlers.service;

import com.bradetec.esb.run.Location;

/**
 * Stand-in for the maker's location after a service runs.
 */
public class AfterServiceLocation implements Location
{
    private String m_serviceName;

    public AfterServiceLocation(String serviceName)
    {
        m_serviceName = serviceName;
    }

    public String toString()
    {
        return "after service " + m_serviceName;
    }
}
