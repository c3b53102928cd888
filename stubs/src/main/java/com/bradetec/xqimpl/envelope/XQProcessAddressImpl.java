package com.bradetec.xqimpl.envelope;

import com.bradetec.xq.XQProcessAddress;
import com.bradetec.xq.XQProcessContext;

/**
 * Stand-in for the host's one-step itinerary address of a service or a process.
 */
public abstract class XQProcessAddressImpl extends AbstractAddressImpl implements XQProcessAddress
{
    protected XQProcessAddressImpl(String name, int type)
    {
        super(name, type);
    }

    /**
     * Takes the runtime settings of the process the sender runs in. A null context, as a
     * service outside a process has, leaves the address as it is.
     */
    public void overrideFromProcessContext(XQProcessContext ctx)
    {
        if (ctx == null)
            return;
        setRMEAddress(ctx.getRMEAddress());
        setFaultAddress(ctx.getFaultAddress());
        setEventAddress(ctx.getEventAddress());
        setTrackingID(ctx.getTrackingID());
        setTrackingLevel(ctx.getTrackingLevel());
        setTTL(ctx.getTTL());
        setQualityOfService(ctx.getQualityofService());
    }
}
