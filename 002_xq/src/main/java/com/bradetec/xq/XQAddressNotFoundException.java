package com.bradetec.xq;

/**
 * Thrown when an address cannot be created or resolved.
 */
public class XQAddressNotFoundException extends XQException
{

    /**
     * Creates an XQAddressNotFoundException.
     *
     * @param msg The descriptive string 
     */
    public XQAddressNotFoundException(String msg)
    {
        super(msg);
    }


    /**
     * Creates an XQAddressNotFoundException. 
     *
     * @param e The exception that generated this exception
     */
    public XQAddressNotFoundException(Throwable e)
    {
        super(e);
    }


    /**
     * Creates an XQAddressNotFoundException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQAddressNotFoundException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
