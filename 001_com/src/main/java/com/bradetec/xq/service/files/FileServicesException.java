package com.bradetec.xq.service.files;

/**
 * Unchecked, so configuration and component code can throw it without declaring it, and callers
 * that need to handle it must catch it explicitly.
 */
public class FileServicesException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /** 
     * Constructor.
     */    
    public FileServicesException()
    {
        super();
    }

    /** 
     * Constructor.
     * @param message Error message.
     */    
    public FileServicesException(String message)
    {
        super(message);
    }

    /** 
     * Constructor.
     * @param cause Root cause that triggered the exception
     */    
    public FileServicesException(Throwable cause)
    {
        super(cause);
    }
    
    /** 
     * Constructor.
     * @param message Error message.
     * @param cause Root cause that triggered the exception
     */    
    public FileServicesException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
