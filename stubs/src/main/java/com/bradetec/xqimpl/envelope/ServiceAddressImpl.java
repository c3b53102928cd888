package com.bradetec.xqimpl.envelope;

/**
 * Stand-in for the host's itinerary address of a single service step.
 */
public class ServiceAddressImpl extends XQProcessAddressImpl
{
    public ServiceAddressImpl(String serviceName)
    {
        super(serviceName, 1);
    }
}
