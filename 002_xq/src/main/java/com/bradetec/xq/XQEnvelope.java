package com.bradetec.xq;

import java.util.Collection;
import java.util.Iterator;

/**
 * Carries a message together with the addresses it is sent to.
 */
public interface XQEnvelope
{
    /**
     * Returns the message carried by this envelope.
     */
    XQMessage getMessage();

    /**
     * Replaces the message carried by this envelope.
     */
    void setMessage(XQMessage msg);

    /**
     * Returns a new iterator over the XQAddress objects of this envelope.
     */
    Iterator getAddresses();

    /**
     * Adds an address to this envelope.
     */
    void addAddress(XQAddress address);

    /**
     * Adds every XQAddress of the collection to this envelope.
     */
    void addAddresses(Collection addresses);

    /**
     * Removes all addresses from this envelope.
     */
    void clearAddresses();
}
