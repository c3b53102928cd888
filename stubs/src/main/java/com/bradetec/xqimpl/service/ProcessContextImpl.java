package com.bradetec.xqimpl.service;

import java.util.Iterator;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;

/**
 * Stand-in for the host's process context: the process and step a message runs in, as the
 * message file names them (the process and step attributes of a message). Only the names
 * are held, with the runtime settings a sender reads and may change (RME, fault and event
 * addresses, tracking id and level, TTL), empty until set, and no quality of service; the
 * process's other runtime state is the host's and is not kept here.
 */
public class ProcessContextImpl implements XQProcessContext
{
    private String m_name;
    private String m_stepName;
    private XQAddress m_rmeAddress;
    private XQAddress m_faultAddress;
    private XQAddress m_eventAddress;
    private String m_trackingID;
    private int m_trackingLevel;
    private long m_ttl;

    public ProcessContextImpl(String name, String stepName)
    {
        m_name = name;
        m_stepName = stepName;
    }

    public String getName() { return m_name; }
    public String getStepName() { return m_stepName; }

    public String getDescription() { throw new UnsupportedOperationException(); }
    public int getQoS() { throw new UnsupportedOperationException(); }
    public long getTimestamp() { throw new UnsupportedOperationException(); }
    public int getStepType() { throw new UnsupportedOperationException(); }
    public Iterator getNextAddresses() { throw new UnsupportedOperationException(); }
    public String getTopProcessName() { throw new UnsupportedOperationException(); }
    public XQAddress getStepAddress(String stepName) { throw new UnsupportedOperationException(); }
    public XQAddress getRMEAddress() { return m_rmeAddress; }
    public void setRMEAddress(XQAddress addr) { m_rmeAddress = addr; }
    public XQAddress getFaultAddress() { return m_faultAddress; }
    public void setFaultAddress(XQAddress addr) { m_faultAddress = addr; }
    public XQAddress getEventAddress() { return m_eventAddress; }
    public void setEventAddress(XQAddress addr) { m_eventAddress = addr; }
    public String getTrackingID() { return m_trackingID; }
    public void setTrackingID(String id) { m_trackingID = id; }
    public int getTrackingLevel() { return m_trackingLevel; }
    public void setTrackingLevel(int level) { m_trackingLevel = level; }
    public long getTTL() { return m_ttl; }
    public void setTTL(long ttlSecs) { m_ttl = ttlSecs; }
    public Iterator getExitEndpoints() { throw new UnsupportedOperationException(); }
    public void addExitEndpoint(XQAddress addr) { throw new UnsupportedOperationException(); }
    public void removeExitEndpoint(XQAddress addr) { throw new UnsupportedOperationException(); }
    public void removeAllExitEndpoints() { throw new UnsupportedOperationException(); }
    public XQQualityofService getQualityofService() { return null; }
}
