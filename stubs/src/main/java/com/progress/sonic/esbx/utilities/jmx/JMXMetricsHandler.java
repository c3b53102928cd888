package com.progress.sonic.esbx.utilities.jmx;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.metrics.manager.IStatistic;

/**
 * Stand-in for the maker's JMX metrics handler, which publishes the metrics of an MBean as
 * the host's metrics. This plain stand-in publishes none: it keeps the MBean it was given,
 * and contains no metric, so no metric can be enabled or disabled.
 */
public class JMXMetricsHandler
{
    private Map m_statistics = new HashMap();
    private MBeanServer m_server;
    private ObjectName m_objectName;

    public void registerMetrics(MBeanServer mbs, ObjectName objectName, String serviceType, String serviceName)
    {
        m_server = mbs;
        m_objectName = objectName;
    }

    public boolean contains(IMetricIdentity metricIdentity)
    {
        return m_statistics.containsKey(metricIdentity);
    }

    public IStatistic enableInstanceMetric(IMetricIdentity metricIdentity)
    {
        return (IStatistic) m_statistics.get(metricIdentity);
    }

    public void disableInstanceMetric(IMetricIdentity metricIdentity)
    {
    }
}
