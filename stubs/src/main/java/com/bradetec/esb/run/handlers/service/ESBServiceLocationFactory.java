/*
 * Static helpers that each return a new location built from the given names.
 */
package com.bradetec.esb.run.handlers.service;

/**
 * Stand-in for the maker's factory of the locations around a service or process step.
 */
public class ESBServiceLocationFactory
{
    public static BeforeProcessLocation createBeforeProcessLocation(String processName, String stepName)
    {
        return new BeforeProcessLocation(processName, stepName);
    }

    public static AfterProcessLocation createAfterProcessLocation(String processName, String stepName)
    {
        return new AfterProcessLocation(processName, stepName);
    }

    public static BeforeServiceLocation createBeforeServiceLocation(String serviceName)
    {
        return new BeforeServiceLocation(serviceName);
    }

    public static AfterServiceLocation createAfterServiceLocation(String serviceName)
    {
        return new AfterServiceLocation(serviceName);
    }
}
