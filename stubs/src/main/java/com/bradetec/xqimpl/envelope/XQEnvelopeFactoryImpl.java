package com.bradetec.xqimpl.envelope;

import java.util.Collection;
import java.util.Collections;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;

/**
 * Stand-in for the host's envelope factory: default envelopes go to the service's exit
 * endpoints, self-addressed ones to its entry endpoint, fault envelopes to no address.
 */
public class XQEnvelopeFactoryImpl implements XQEnvelopeFactory
{
    private XQMessageFactory m_messageFactory;
    private Collection m_exits;
    private XQAddress m_entry;

    public XQEnvelopeFactoryImpl(XQMessageFactory messageFactory, Collection exits, XQAddress entry)
    {
        m_messageFactory = messageFactory;
        m_exits = exits;
        m_entry = entry;
    }

    public XQEnvelope createDefaultEnvelope() { return createDefaultEnvelope(m_messageFactory.createMessage()); }
    public XQEnvelope createDefaultEnvelope(XQMessage msg) { return new XQEnvelopeImpl(msg, m_exits); }
    public XQEnvelope createFaultEnvelope() { return createFaultEnvelope(m_messageFactory.createMessage()); }
    public XQEnvelope createFaultEnvelope(XQMessage msg) { return new XQEnvelopeImpl(msg, null); }
    public XQEnvelope createTargetedEnvelope(XQAddress address) { return createTargetedEnvelope(address, m_messageFactory.createMessage()); }

    public XQEnvelope createTargetedEnvelope(XQAddress address, XQMessage msg)
    {
        return new XQEnvelopeImpl(msg, Collections.singletonList(address));
    }

    public XQEnvelope createSelfAddressedEnvelope() { return createSelfAddressedEnvelope(m_messageFactory.createMessage()); }

    public XQEnvelope createSelfAddressedEnvelope(XQMessage msg)
    {
        return m_entry == null ? new XQEnvelopeImpl(msg, null) : createTargetedEnvelope(m_entry, msg);
    }
}
