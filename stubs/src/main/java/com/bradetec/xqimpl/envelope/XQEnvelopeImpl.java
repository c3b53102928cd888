package com.bradetec.xqimpl.envelope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;

/**
 * Stand-in for the host's envelope: a message and its addresses.
 */
public class XQEnvelopeImpl implements XQEnvelope
{
    private XQMessage m_message;
    private List m_addresses = new ArrayList();

    public XQEnvelopeImpl(XQMessage msg, Collection addresses)
    {
        m_message = msg;
        if (addresses != null)
            m_addresses.addAll(addresses);
    }

    public XQMessage getMessage() { return m_message; }
    public void setMessage(XQMessage msg) { m_message = msg; }

    public Iterator getAddresses()
    {
        return new ArrayList(m_addresses).iterator();
    }

    public void addAddress(XQAddress address)
    {
        m_addresses.add(address);
    }

    public void addAddresses(Collection addresses)
    {
        m_addresses.addAll(addresses);
    }

    public void clearAddresses()
    {
        m_addresses.clear();
    }
}
