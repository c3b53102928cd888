package com.bradetec.xq;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Parent exception that may contain descriptions of errors and the linked exception. 
 */
public abstract class XQException extends Exception
{
    /**
     * Holds the linked exception which caused this exception to be thrown. 
     */
    protected Throwable m_exception = null;

    /**
     * Defines the id of this exception for the purposes of identifying a specific
     * exception type programmatically. 
     */
    protected int m_errorID = -1;

    /**
     * Defines a constant for the generic error ID. Used for exceptions which
     * do not take an error ID in their constructor. 
     */
    public static final int UNSPECIFIED = -1;

    
    /**
     * Creates an exception.  
     */
    protected XQException()
    {
        // An empty description rather than null keeps getMessage from printing the word "null" for
        // exceptions built without text.
        this(UNSPECIFIED, "", null);
    }


    /**
     * Creates an exception using a specific error id.    
     *
     * @param  errorID A error id associated with this exception.
     */
    protected XQException(int errorID)
    {
        this(errorID, "", null);
    }


    /**
     * Creates an exception using a descriptive string.    
     *
     * @param  msg A descriptive string.
     */
    protected XQException(String msg)
    {
        this(UNSPECIFIED, msg, null);
    }


    /**
     * Constructs an XQException with a linked exception.
     *
     * @param  e A linked Exception.
     */    
    protected XQException(Throwable e)
    {
        this(UNSPECIFIED, "", e);
    }


    /**
     * Creates an exception using a specific error id and description.    
     *
     * @param errorID   An error id associated with this exception.
     * @param msg       Provides a meaningful (human-readable) description of the exception. 
     */
    protected XQException(int errorID, String msg)
    {
        this(errorID, msg, null);
    }


    /**
     * Constructs an XQException with an error id and linked exception.
     *
     * @param  errorID  An error id associated with this exception.
     * @param  e        A linked Exception.
     */    
    protected XQException(int errorID, Throwable e)
    {
        this(errorID, "", e);
    }    


    /**
     * Constructs an XQException with a description and linked exception.
     *
     * @param  msg      Provides a meaningful (human-readable) description of the exception. 
     * @param  e        A linked Exception.
     */    
    protected XQException(String msg, Throwable e)
    {
        this(UNSPECIFIED, msg, e);
    }   


    /**
     * Constructs an XQException with an error id, a description, and linked exception.
     *
     * @param  errorID  An error id associated with this exception.     
     * @param  msg      Provides a meaningful (human-readable) description of the exception. 
     * @param  e        A linked Exception.
     */    
    protected XQException(int errorID, String msg, Throwable e)
    {
        // Every constructor ends here. The linked exception is kept only in m_exception and is not
        // handed to the superclass as its cause.
        super(msg);
        m_errorID = errorID;
        m_exception = e;
    }


    /**
     * Registers the exception for which this exception was thrown.  
     *
     * @param   e holds the exception for which this exception was thrown. 
     */
    public final void setLinkedException(Throwable e)
    {
        // Replaces any linked exception, including one given to a constructor; passing null clears
        // it.
        m_exception = e;
    }


    /**
     * Returns the exception for which this exception was thrown.
	 *
     * @return The exception for which this exception was thrown. 
     */
    public final Throwable getLinkedException()
    {
        return m_exception;
    }


    /**
     * Sets the id of this exception for the purposes of identifying a specific
     * exception type programmatically. 
	 *
     * @param errorID   An error id associated with this exception.
     */
    public final void setErrorID(int errorID)
    {
        // No range check is made; UNSPECIFIED (-1) is the default.
        m_errorID = errorID;
    }

    /**
     * Returns the id of this exception for the purposes of identifying a specific
     * exception type programmatically. 
	 *
     * @return An error id associated with this exception.
     */
    public final int getErrorID()
    {
        return m_errorID;
    }

    
    /**
     * Returns the description of this exception as well as the linked description if it exists. 
     *
     * @return The description for this exception.
     */
    public String getMessage()
    {
        // A null description from the String constructors is appended as the text "null".
        StringBuffer buf = new StringBuffer();
        buf.append(super.getMessage());

        if (m_exception != null) 
        {
            String msg = m_exception.getMessage();
            // The linked text is added in parentheses only when it is non-empty; for example "send
            // failed" linked to "timeout" gives "send failed (timeout)".
            if (msg != null && !msg.equals("")) 
            buf.append(" (").append(msg).append(")");
        }

        return buf.toString();
    }


    /**
     * Returns a localized description of this exception as well as the linked description if it exists.
     * @return The localized description for this exception.
     */
    public String getLocalizedMessage()    
    {
        StringBuffer buf = new StringBuffer();
        buf.append(super.getLocalizedMessage());

        if (m_exception != null) 
        {
            String msg = m_exception.getLocalizedMessage();
            if (msg != null && !msg.equals("")) 
                buf.append(" (").append(msg).append(")");
        }

        return buf.toString();
    }
  

    /**
     * Prints this XQException and its backtrace to the stderr stream, and optionally prints the exception and backtrace to
     * the linked Exception (if one is found). 
     */    
    public final void printStackTrace()
    {
        // The linked trace is printed before this one. These methods are final, so subclasses keep
        // that order.
        if (m_exception != null)
            m_exception.printStackTrace();

        super.printStackTrace();
    }


    /**
     * Prints this XQException and its backtrace to the print stream, and optionally prints the exception and backtrace to
     * the linked Exception (if one is found). 
	 *
     * @param ps The stream to which the stack backtrace is printed. 
     */    
    public final void printStackTrace(PrintStream ps)
    {
        if (m_exception != null)
            m_exception.printStackTrace(ps);

        super.printStackTrace(ps);
    }


    /**
     * Prints this XQException and its backtrace to the print writer, and optionally prints the exception and backtrace to
     * the linked Exception (if one is found). 
	 *
	 * @param pw The stream to which the stack backtrace is printed. 
     */    
    public final void printStackTrace(PrintWriter pw)
    {
        if (m_exception != null)
            m_exception.printStackTrace(pw);

        super.printStackTrace(pw);
    }
}
