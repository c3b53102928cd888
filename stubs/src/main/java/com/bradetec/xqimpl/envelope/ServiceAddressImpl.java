package com.bradetec.xqimpl.envelope;

import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xqimpl.service.XQContainer;

/**
 * Stand-in for the host's itinerary address of a single service step. A name that the
 * running container knows nothing of is refused.
 */
public class ServiceAddressImpl extends XQProcessAddressImpl
{
    public ServiceAddressImpl(String serviceName) throws XQAddressNotFoundException
    {
        super(serviceName, 1);
        XQContainer container = XQContainer.getCurrent();
        if (container != null && !container.isServiceDefined(serviceName))
            throw new XQAddressNotFoundException("No service named " + serviceName);
    }
}
