package com.bradetec.xq;

/**
 * Thrown when an envelope cannot be dispatched.
 */
public class XQDispatchException extends XQException
{

    /**
     * Creates an XQDispatchException.
     *
     * @param msg The descriptive string 
     */
    public XQDispatchException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQDispatchException. 
     *
     * @param e The exception that generated this exception
     */
    public XQDispatchException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQDispatchException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQDispatchException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
