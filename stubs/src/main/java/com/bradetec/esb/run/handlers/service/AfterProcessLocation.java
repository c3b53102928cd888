package com.bradetec.esb.run.handlers.service;

import com.bradetec.esb.run.Location;

/**
 * Stand-in for the maker's location after a process step runs.
 */
public class AfterProcessLocation implements Location
{
    private String m_processName;
    private String m_stepName;

    public AfterProcessLocation(String processName, String stepName)
    {
        m_processName = processName;
        m_stepName = stepName;
    }

    public String toString()
    {
        return "after process " + m_processName + " step " + m_stepName;
    }
}
