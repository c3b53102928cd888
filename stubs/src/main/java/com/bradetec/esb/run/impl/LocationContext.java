package com.bradetec.esb.run.impl;

import com.bradetec.esb.interceptor.XQInterceptorServiceContext;
import com.bradetec.esb.run.Location;
import com.bradetec.esb.run.RemoteValue;
import com.bradetec.esb.run.RunContext;
import com.bradetec.esb.run.impl.util.PreferredExporterFactory;

/**
 * Stand-in for the maker's location context: what a run context reports to its debugger for
 * one location (the location, the service context there and its exported view).
 */
public class LocationContext
{
    private Location m_location;
    private XQInterceptorServiceContext m_serviceContext;
    private PreferredExporterFactory m_exporterFactory;
    private RunContext m_runContext;
    private RemoteValue m_remoteLocationData;

    public LocationContext(Location location, XQInterceptorServiceContext serviceContext,
        PreferredExporterFactory exporterFactory, RunContext runContext)
    {
        m_location = location;
        m_serviceContext = serviceContext;
        m_exporterFactory = exporterFactory;
        m_runContext = runContext;
    }

    public Location getLocation() { return m_location; }
    public void setRemoteLocationData(RemoteValue data) { m_remoteLocationData = data; }
}
