package com.bradetec.xq;

/**
 * Thrown when a call to an endpoint gets no reply in time.
 */
public class XQEndpointTimeoutException extends XQEndpointException
{

    /**
     * Creates an XQEndpointTimeoutException.
     *
     * @param msg The descriptive string 
     */
    public XQEndpointTimeoutException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQEndpointTimeoutException. 
     *
     * @param e The exception that generated this exception
     */
    public XQEndpointTimeoutException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQEndpointTimeoutException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQEndpointTimeoutException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
