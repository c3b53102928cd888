package com.bradetec.xqimpl.service;

import java.util.Iterator;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;

/**
 * Stand-in for the host's process context: the process and step a message runs in, as the
 * message file names them (the process and step attributes of a message). Only the names
 * are held; the process's other runtime state is the host's and is not kept here.
 */
public class ProcessContextImpl implements XQProcessContext
{
    private String m_name;
    private String m_stepName;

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
    public XQAddress getRMEAddress() { throw new UnsupportedOperationException(); }
    public void setRMEAddress(XQAddress addr) { throw new UnsupportedOperationException(); }
    public XQAddress getFaultAddress() { throw new UnsupportedOperationException(); }
    public void setFaultAddress(XQAddress addr) { throw new UnsupportedOperationException(); }
    public XQAddress getEventAddress() { throw new UnsupportedOperationException(); }
    public void setEventAddress(XQAddress addr) { throw new UnsupportedOperationException(); }
    public String getTrackingID() { throw new UnsupportedOperationException(); }
    public void setTrackingID(String id) { throw new UnsupportedOperationException(); }
    public int getTrackingLevel() { throw new UnsupportedOperationException(); }
    public void setTrackingLevel(int level) { throw new UnsupportedOperationException(); }
    public long getTTL() { throw new UnsupportedOperationException(); }
    public void setTTL(long ttlSecs) { throw new UnsupportedOperationException(); }
    public Iterator getExitEndpoints() { throw new UnsupportedOperationException(); }
    public void addExitEndpoint(XQAddress addr) { throw new UnsupportedOperationException(); }
    public void removeExitEndpoint(XQAddress addr) { throw new UnsupportedOperationException(); }
    public void removeAllExitEndpoints() { throw new UnsupportedOperationException(); }
    public XQQualityofService getQualityofService() { throw new UnsupportedOperationException(); }
}
