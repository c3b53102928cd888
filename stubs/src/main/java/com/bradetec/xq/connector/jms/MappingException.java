package com.bradetec.xq.connector.jms;

/**
 * Stand-in for the JMS connector's failure to map a message between XQ and JMS.
 */
public class MappingException extends Exception
{
    public MappingException(String msg)
    {
        super(msg);
    }
}
