package com.bradetec.xq.connector.jms;

import javax.jms.Session;

import com.bradetec.xq.XQMessage;

/**
 * Stand-in for the JMS connector's mapper between XQ messages and the provider's JMS
 * messages. There is no JMS provider behind the container stand-in, so a translation fails
 * with a MappingException; none of the jobs translates a message.
 */
public class XQJMSMessageMapper
{
    public static XQJMSMessageMapper create()
    {
        return new XQJMSMessageMapper();
    }

    /**
     * Would translate the message into a JMS message of the provider, created in the session.
     */
    public Object translateInput(XQMessage msg, Session session) throws MappingException
    {
        throw new MappingException("No JMS provider to translate the message with");
    }
}
