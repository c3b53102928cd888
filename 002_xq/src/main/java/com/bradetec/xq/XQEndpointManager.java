package com.bradetec.xq;

/**
 * Gives a service the endpoints it may call.
 */
public interface XQEndpointManager
{
    /**
     * Returns the endpoint of the given name.
     */
    XQEndpoint getEndpoint(String name) throws XQEndpointException;
}
