package com.bradetec.xq;

/**
 * Parent exception used within XQService / XQEndpoints for the framework or custom 
 * XQEndpoints. 
 */
public class XQServiceException extends XQException
{

    /**
     * Creates an XQServiceException.
     *
     * @param msg The descriptive string 
     */
    public XQServiceException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQServiceException. 
     *
     * @param e The exception that generated this exception
     */
    public XQServiceException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQServiceException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQServiceException(String msg, Throwable e)
    {
        super(msg, e);
    }

}
