package com.bradetec.xq;

/**
 * Sends envelopes to their addresses outside the service's outbox.
 */
public interface XQDispatch
{
    /**
     * Sends the envelope to its addresses.
     */
    void dispatch(XQEnvelope env) throws XQDispatchException;

    /**
     * Sends the envelope to its addresses with the given quality of service.
     */
    void dispatch(XQEnvelope env, XQQualityofService qos) throws XQDispatchException;
}
