package com.bradetec.esb.run.handlers.service.impl;

import com.bradetec.esb.interceptor.XQInterceptorServiceContext;
import com.bradetec.esb.run.RemoteValue;
import com.bradetec.esb.run.impl.LocationContext;

/**
 * Stand-in for the maker's exported reference to a service context: its proxy gives the
 * debugger the service context of a location until the reference is closed.
 */
public class XQServiceContextReference
{
    private XQInterceptorServiceContext m_serviceContext;

    public XQServiceContextReference(LocationContext lc, XQInterceptorServiceContext serviceContext)
    {
        m_serviceContext = serviceContext;
    }

    public Object getProxy()
    {
        return new RemoteValue()
        {
            public Object getValue()
            {
                return m_serviceContext;
            }
        };
    }

    public void close()
    {
        m_serviceContext = null;
    }
}
