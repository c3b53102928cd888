package com.bradetec.xq;

/**
 * Parent exception for failures of an XQEndpoint.
 */
public class XQEndpointException extends XQException
{

    /**
     * Creates an XQEndpointException.
     *
     * @param msg The descriptive string 
     */
    public XQEndpointException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQEndpointException. 
     *
     * @param e The exception that generated this exception
     */
    public XQEndpointException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQEndpointException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQEndpointException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
