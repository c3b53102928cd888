package com.bradetec.xq;

/**
 * Parent exception used within XQService / XQEndpoints for the framework or custom 
 * XQEndpoints related to message operations. 
 */
public class XQMessageException extends XQException
{

    /**
     * Creates an XQMessageException.
     *
     * @param msg The descriptive string 
     */
    public XQMessageException(String msg)
    {
        // No constructor here takes an error ID, so it stays UNSPECIFIED unless setErrorID is
        // called.
        super(msg);
    }


    /**
     * Creates an XQMessageException. 
     *
     * @param e The exception that generated this exception
     */
    public XQMessageException(Throwable e)
    {
        // With no description, getMessage yields only the linked text, such as " (timeout)".
        super(e);
    }


    /**
     * Creates an XQMessageException. 
     *
     * @param msg The descriptive string
     * @param e The exception that generated this exception
     */
    public XQMessageException(String msg, Throwable e)
    {
        super(msg, e);
    }
}
