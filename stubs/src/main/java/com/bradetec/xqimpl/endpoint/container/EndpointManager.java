package com.bradetec.xqimpl.endpoint.container;

import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQEndpointException;
import com.bradetec.xq.XQEndpointManager;
import com.bradetec.xq.XQEndpointNotFoundException;
import com.bradetec.xqimpl.service.XQContainer;

/**
 * Stand-in for the host's endpoint manager: the endpoints that the running container
 * declares or that are entries of its services.
 */
public class EndpointManager implements XQEndpointManager
{
    private XQContainer m_container;

    public EndpointManager(XQContainer container)
    {
        m_container = container;
    }

    /** The endpoint manager of the running container. */
    public static EndpointManager getInstance()
    {
        return XQContainer.getCurrent().getEndpointManager();
    }

    public XQEndpoint getEndpoint(String name) throws XQEndpointException
    {
        if (!m_container.isEndpointDefined(name))
            throw new XQEndpointNotFoundException("No endpoint named " + name);
        return new Endpoint(m_container, name);
    }
}
