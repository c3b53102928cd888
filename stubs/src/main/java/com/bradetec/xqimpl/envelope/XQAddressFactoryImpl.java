package com.bradetec.xqimpl.envelope;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQProcessAddress;

/**
 * Stand-in for the host's address factory. The reply-to address is that of the message
 * being serviced.
 */
public class XQAddressFactoryImpl implements XQAddressFactory
{
    private XQAddress m_replyTo;

    public XQAddressFactoryImpl(XQAddress replyTo)
    {
        m_replyTo = replyTo;
    }

    public XQAddress createAddress(String name, String type) throws XQAddressNotFoundException
    {
        int t = XQAddressImpl.typeOf(type);
        if (t < 0 || name == null)
            throw new XQAddressNotFoundException("Unsupported address: " + type + ":" + name);
        return new XQAddressImpl(name, t);
    }


    public XQAddress createEndpointAddress(String name) throws XQAddressNotFoundException
    {
        return createAddress(name, "ENDPOINT");
    }

    public XQAddress createServiceAddress(String name) throws XQAddressNotFoundException
    {
        return createAddress(name, "SERVICE");
    }

    public XQAddress createProcessAddress(String name) throws XQAddressNotFoundException
    {
        return createAddress(name, "PROCESS");
    }

    /**
     * Creates a process address whose runtime settings belong to this one use.
     */
    public XQProcessAddress createSingleUseProcessAddress(String name) throws XQAddressNotFoundException
    {
        if (name == null)
            throw new XQAddressNotFoundException("No process name");
        return new ProcessAddressImpl(name, false);
    }

    public XQAddress getReplyToAddress() throws XQAddressNotFoundException
    {
        if (m_replyTo == null)
            throw new XQAddressNotFoundException("The message has no reply-to address");
        return m_replyTo;
    }
}
