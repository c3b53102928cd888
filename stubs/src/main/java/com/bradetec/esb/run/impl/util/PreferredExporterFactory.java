package com.bradetec.esb.run.impl.util;

import com.bradetec.esb.jeri.esb.ESBPreferredEndpointTracker;

/**
 * Stand-in for the maker's factory of the exporters that make objects of one run reachable
 * for its debugger, over the endpoints the tracker prefers.
 */
public class PreferredExporterFactory
{
    private ESBPreferredEndpointTracker m_tracker;
    private String m_runID;

    public PreferredExporterFactory(ESBPreferredEndpointTracker tracker, String runID)
    {
        m_tracker = tracker;
        m_runID = runID;
    }
}
