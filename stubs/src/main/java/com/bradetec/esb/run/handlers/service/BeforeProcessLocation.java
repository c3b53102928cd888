package com.bradetec.esb.run.handlers.service;

import com.bradetec.esb.run.Location;

/**
 * Stand-in for the maker's location before a process step runs.
 */
public class BeforeProcessLocation implements Location
{
    private String m_processName;
    private String m_stepName;

    public BeforeProcessLocation(String processName, String stepName)
    {
        m_processName = processName;
        m_stepName = stepName;
    }

    public String toString()
    {
        return "before process " + m_processName + " step " + m_stepName;
    }
}
