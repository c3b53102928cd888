package com.bradetec.esb.jeri.esb;

/**
 * Stand-in for the maker's tracker of the endpoints a debugger prefers to be reached on.
 * There is one per container; no endpoints are tracked here.
 */
public class ESBPreferredEndpointTracker
{
    private static final ESBPreferredEndpointTracker INSTANCE = new ESBPreferredEndpointTracker();

    public static ESBPreferredEndpointTracker getInstance()
    {
        return INSTANCE;
    }
}
