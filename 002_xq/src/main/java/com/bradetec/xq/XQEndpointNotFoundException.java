package com.bradetec.xq;

/**
 * Thrown when a named endpoint is not defined.
 */
public class XQEndpointNotFoundException extends XQEndpointException
{

    /**
     * Creates an XQEndpointNotFoundException.
     *
     * @param msg The descriptive string 
     */
    public XQEndpointNotFoundException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQEndpointNotFoundException. 
     *
     * @param e The exception that generated this exception
     */
    public XQEndpointNotFoundException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQEndpointNotFoundException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQEndpointNotFoundException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
