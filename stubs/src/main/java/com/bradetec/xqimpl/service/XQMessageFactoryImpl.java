package com.bradetec.xqimpl.service;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;

/**
 * Stand-in for the host's message factory. New messages get the reply-to address and the
 * correlation id set on the factory.
 */
public class XQMessageFactoryImpl implements XQMessageFactory
{
    private XQAddress m_replyTo;
    private String m_correlationId;

    public XQMessage createMessage()
    {
        XQMessageImpl msg = new XQMessageImpl();
        msg.setReplyTo(m_replyTo);
        msg.setCorrelationId(m_correlationId);
        return msg;
    }

    public XQMessage createMessage(XQMessage msg)
    {
        return (XQMessage) msg.clone();
    }

    public XQMessage createMessage(XQEndpoint endpoint)
    {
        return createMessage();
    }

    public void setReplyTo(XQAddress replyToAddr) { m_replyTo = replyToAddr; }
    public XQAddress getReplyTo() { return m_replyTo; }
    public void setCorrelationId(String id) { m_correlationId = id; }
    public String getCorrelationId() { return m_correlationId; }
}
