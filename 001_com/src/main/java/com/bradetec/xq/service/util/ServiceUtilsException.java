/*
 * Unchecked exception for utility failures, so callers need not declare it; each constructor
 * passes message and cause straight to RuntimeException.
 */
package com.bradetec.xq.service.util;

public class ServiceUtilsException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ServiceUtilsException()
    {
        super();
    }
    
    public ServiceUtilsException(String msg)
    {
        super(msg);
    }
    
    public ServiceUtilsException(Throwable e)
    {
        super(e);
    }
    
    public ServiceUtilsException(String msg, Throwable e)
    {
        super(msg, e);
    }
        
}
