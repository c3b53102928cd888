package com.bradetec.xq;

/**
 * Thrown when an accessor cannot read its target.
 */
public class XQAccessorException extends XQException
{

    /**
     * Creates an XQAccessorException.
     *
     * @param msg The descriptive string 
     */
    public XQAccessorException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQAccessorException. 
     *
     * @param e The exception that generated this exception
     */
    public XQAccessorException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQAccessorException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQAccessorException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
