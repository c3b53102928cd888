package com.progress.sonic.esbx.utilities.jmx;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.bradetec.mf.common.IComponentContext;

/**
 * Stand-in for the maker's JMX notifications handler, which passes the notifications of an
 * MBean on to the host through the component context. This plain stand-in keeps the MBean
 * it was given until it is disposed, and passes nothing on.
 */
public class JMXNotificationsHandler
{
    private String m_serviceType;
    private String m_serviceName;
    private IComponentContext m_componentContext;
    private MBeanServer m_server;
    private ObjectName m_objectName;

    public JMXNotificationsHandler(String serviceType, String serviceName, IComponentContext componentContext)
    {
        m_serviceType = serviceType;
        m_serviceName = serviceName;
        m_componentContext = componentContext;
    }

    public void registerNotifications(MBeanServer mbs, ObjectName objectName)
    {
        m_server = mbs;
        m_objectName = objectName;
    }

    public void dispose()
    {
        m_server = null;
        m_objectName = null;
    }
}
