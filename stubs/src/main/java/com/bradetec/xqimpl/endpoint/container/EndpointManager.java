package com.bradetec.xqimpl.endpoint.container;

import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQEndpointManager;
import com.bradetec.xqimpl.config.XQEndpointConfig;
import com.bradetec.xqimpl.service.XQContainer;

/**
 * Stand-in for the host's endpoint manager: the endpoints that the running container
 * declares, that are entries of its services, or that were created here.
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

    /**
     * The endpoint of that name; the host's own code calls this without a checked exception,
     * so an unknown name throws an IllegalArgumentException.
     */
    public XQEndpoint getEndpoint(String name)
    {
        if (!m_container.isEndpointDefined(name))
            throw new IllegalArgumentException("No endpoint named " + name);
        return new Endpoint(m_container, name);
    }

    public boolean isEndpointDefined(String name)
    {
        return m_container.isEndpointDefined(name);
    }

    /**
     * Defines an endpoint with the configuration's name in the running container. Endpoints
     * are ready at once here and all go when the container shuts down, so neither flag
     * changes anything.
     */
    public Endpoint createEndpoint(XQEndpointConfig config, boolean start, boolean temporary)
    {
        m_container.defineEndpoint(config);
        return new Endpoint(m_container, config.getName());
    }
}
