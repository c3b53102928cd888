package com.bradetec.xq;

/**
 * Creates the addresses that envelopes are sent to.
 */
public interface XQAddressFactory
{
    /**
     * Creates an address of the given type ("ENDPOINT", "SERVICE" or "PROCESS").
     */
    XQAddress createAddress(String name, String type) throws XQAddressNotFoundException;

    /**
     * Creates the address of a named endpoint.
     */
    XQAddress createEndpointAddress(String name) throws XQAddressNotFoundException;

    /**
     * Creates the address of a named service.
     */
    XQAddress createServiceAddress(String name) throws XQAddressNotFoundException;

    /**
     * Creates the address of a named process.
     */
    XQAddress createProcessAddress(String name) throws XQAddressNotFoundException;

    /**
     * Returns the reply-to address of the message being serviced.
     */
    XQAddress getReplyToAddress() throws XQAddressNotFoundException;
}
