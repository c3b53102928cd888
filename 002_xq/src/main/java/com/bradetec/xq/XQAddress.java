package com.bradetec.xq;

/**
 * A destination of an envelope: an endpoint, a service or a process.
 */
public interface XQAddress
{
    /**
     * Returns the name of the endpoint, service or process.
     */
    String getName();

    /**
     * Returns the kind of the address: 0 endpoint, 1 service, 2 process.
     */
    int getType();
}
