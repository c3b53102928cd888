package com.bradetec.xqimpl.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.bradetec.xq.XQAccessorFactory;
import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEndpointManager;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQLifeCycleManager;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQMitigationContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.envelope.XQAddressFactoryImpl;
import com.bradetec.xqimpl.envelope.XQAddressImpl;
import com.bradetec.xqimpl.envelope.XQEnvelopeFactoryImpl;
import com.bradetec.xqimpl.util.log.XQLogImpl;

/**
 * Stand-in for the host's init and service contexts: what the container gives a service
 * for one init or one service call, and what the service sends out of it.
 */
public class XQServiceContextImpl implements XQServiceContext
{
    private XQContainer.Deployed m_service;
    private XQParameters m_params;
    private List m_incoming = new ArrayList();
    private int m_next;
    private List m_outgoing = new ArrayList();
    private List m_faults = new ArrayList();
    private XQMessageFactory m_messageFactory = new XQMessageFactoryImpl();
    private XQAddressFactory m_addressFactory;
    private XQEnvelopeFactory m_envelopeFactory;
    private XQProcessContext m_processContext;

    XQServiceContextImpl(XQContainer.Deployed service, XQParameters params, XQEnvelope incoming)
    {
        this(service, params, incoming, service.exits);
    }

    /**
     * A context whose default envelopes go to the given exit endpoints.
     */
    XQServiceContextImpl(XQContainer.Deployed service, XQParameters params, XQEnvelope incoming, Collection exits)
    {
        m_service = service;
        m_params = params;
        XQAddress replyTo = null;
        if (incoming != null)
        {
            m_incoming.add(incoming);
            replyTo = ((XQMessageImpl) incoming.getMessage()).getReplyTo();
        }
        m_addressFactory = new XQAddressFactoryImpl(replyTo);
        XQAddress entry = service.entry == null ? null : new XQAddressImpl(service.entry, 0);
        m_envelopeFactory = new XQEnvelopeFactoryImpl(m_messageFactory, exits, entry);
    }

    public XQParameters getParameters() { return m_params; }
    public XQLog getLog() { return XQLogImpl.getInstance(); }
    public XQAddressFactory getAddressFactory() { return m_addressFactory; }
    public XQEnvelopeFactory getEnvelopeFactory() { return m_envelopeFactory; }
    public XQMessageFactory getMessageFactory() { return m_messageFactory; }
    public XQEndpointManager getEndpointManager() { return m_service.container.getEndpointManager(); }
    public XQDispatch getDispatcher() { return m_service.container.dispatcher(m_service.name); }

    public XQLifeCycleManager getLifeCycle()
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasNextIncoming() { return m_next < m_incoming.size(); }
    public XQEnvelope getNextIncoming() { return hasNextIncoming() ? (XQEnvelope) m_incoming.get(m_next++) : null; }
    public XQEnvelope getFirstIncoming() { return m_incoming.isEmpty() ? null : (XQEnvelope) m_incoming.get(0); }
    public void addOutgoing(XQEnvelope env) { m_outgoing.add(env); }
    public void addOutgoing(XQMessage msg) { m_outgoing.add(m_envelopeFactory.createDefaultEnvelope(msg)); }
    public void clearOutgoing() { m_outgoing.clear(); }
    public void addFault(XQEnvelope env) { m_faults.add(env); }
    public void addFault(XQMessage msg) { m_faults.add(m_envelopeFactory.createFaultEnvelope(msg)); }
    public void clearFaults() { m_faults.clear(); }
    public XQAccessorFactory getAccessorFactory() { return null; }
    public int getCurrentListener() { return 0; }
    public String getEntryEndpoint() { return m_service.entry; }
    public XQQualityofService getQoS() { return XQQualityofService.BEST_EFFORT; }
    public XQAddress getRMEAddress() { return null; }
    public XQProcessContext getProcessContext() { return m_processContext; }
    public XQMitigationContext getMitigationContext() { return null; }

    /** Runs the call in a process step; null when the message runs in no process. */
    void setProcessContext(XQProcessContext process) { m_processContext = process; }

    /** The envelopes the service sent out. */
    Iterator getOutgoing() { return m_outgoing.iterator(); }

    /** The fault envelopes the service sent. */
    Iterator getFaults() { return m_faults.iterator(); }
}
