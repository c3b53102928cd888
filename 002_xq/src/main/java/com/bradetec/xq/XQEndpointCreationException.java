package com.bradetec.xq;

/**
 * Thrown when an endpoint cannot be created.
 */
public class XQEndpointCreationException extends XQEndpointException
{

    /**
     * Creates an XQEndpointCreationException.
     *
     * @param msg The descriptive string 
     */
    public XQEndpointCreationException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQEndpointCreationException. 
     *
     * @param e The exception that generated this exception
     */
    public XQEndpointCreationException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQEndpointCreationException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQEndpointCreationException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
