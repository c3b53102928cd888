package com.bradetec.xqimpl.envelope;

import com.bradetec.xq.XQProcessAddress;

/**
 * Stand-in for the host's one-step itinerary address of a service or a process.
 */
public abstract class XQProcessAddressImpl extends AbstractAddressImpl implements XQProcessAddress
{
    protected XQProcessAddressImpl(String name, int type)
    {
        super(name, type);
    }
}
