package com.bradetec.xqimpl.envelope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQRuntimeProcess;

/**
 * Stand-in for the host's itinerary address: an address that carries the runtime
 * settings of a process step (RME, fault and event addresses, tracking, TTL, exit endpoints).
 */
public abstract class AbstractAddressImpl extends XQAddressImpl implements XQRuntimeProcess
{
    private XQAddress m_rmeAddress;
    private XQAddress m_faultAddress;
    private XQAddress m_eventAddress;
    private String m_trackingID;
    private int m_trackingLevel;
    private long m_ttl;
    private String m_stepName;
    private XQQualityofService m_qos = XQQualityofService.BEST_EFFORT;
    private List m_exitEndpoints = new ArrayList();

    protected AbstractAddressImpl(String name, int type)
    {
        super(name, type);
    }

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
    public String getStepName() { return m_stepName; }
    public void setStepName(String stepName) { m_stepName = stepName; }
    public XQQualityofService getQualityofService() { return m_qos; }
    public void setQualityOfService(XQQualityofService qos) { m_qos = qos; }

    public Iterator getExitEndpoints()
    {
        return new ArrayList(m_exitEndpoints).iterator();
    }

    public void addExitEndpoint(XQAddress addr)
    {
        m_exitEndpoints.add(addr);
    }

    public void removeExitEndpoint(XQAddress addr)
    {
        m_exitEndpoints.remove(addr);
    }

    public void removeAllExitEndpoints()
    {
        m_exitEndpoints.clear();
    }

    /**
     * Prints the address with the settings that were given to it.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(super.toString());
        if (m_rmeAddress != null) buf.append(" rme=").append(m_rmeAddress);
        if (m_faultAddress != null) buf.append(" fault=").append(m_faultAddress);
        if (m_eventAddress != null) buf.append(" event=").append(m_eventAddress);
        if (m_trackingLevel != 0) buf.append(" trackingLevel=").append(m_trackingLevel);
        if (m_trackingID != null) buf.append(" trackingID=").append(m_trackingID);
        if (m_ttl != 0) buf.append(" ttl=").append(m_ttl);
        if (!m_exitEndpoints.isEmpty()) buf.append(" exits=").append(m_exitEndpoints);
        return buf.toString();
    }
}
