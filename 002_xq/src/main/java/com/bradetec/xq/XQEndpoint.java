package com.bradetec.xq;

/**
 * A named endpoint that messages can be sent to.
 */
public interface XQEndpoint
{
    /**
     * Sends the message and waits up to timeout milliseconds for the reply.
     */
    XQMessage call(XQMessage msg, long timeout) throws XQEndpointException;

    /**
     * Returns the name of this endpoint.
     */
    String getName();
}
