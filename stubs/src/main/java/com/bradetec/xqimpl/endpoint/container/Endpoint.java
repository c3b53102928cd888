package com.bradetec.xqimpl.endpoint.container;

import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQEndpointException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xqimpl.service.XQContainer;

/**
 * Stand-in for the host's endpoint: a call runs the service whose entry it is and returns
 * that service's reply.
 */
public class Endpoint implements XQEndpoint
{
    private XQContainer m_container;
    private String m_name;

    public Endpoint(XQContainer container, String name)
    {
        m_container = container;
        m_name = name;
    }

    public XQMessage call(XQMessage msg, long timeout) throws XQEndpointException
    {
        return m_container.call(m_name, msg);
    }

    public String getName()
    {
        return m_name;
    }
}
