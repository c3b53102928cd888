package com.bradetec.xq.service.common;

import java.util.Vector;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Records error messages instead of throwing them, so parsing continues past recoverable errors.
 * Callers read the result through getErrorMessage.
 */
public class ParserErrorHandler extends DefaultHandler 
{   
    // This ParserErrorHandler implementation saves off the exception.  
    // It is up to a user of this class to decide what needs to happen
    // based on the exception availability.
    

    private Vector m_errors = new Vector();

    public void fatal(SAXParseException e)
    {
        m_errors.add(e.getMessage());
    }

    public void fatalError(SAXParseException e)
    {
        fatal(e);
    }
 
    public void error(SAXParseException e)
    {
        m_errors.add(e.getMessage());
    }   
    public String getErrorMessage() 
    {
        return formatMessages(m_errors);
    }
    /**
     * Joins the messages with newlines and adds no trailing newline, so ["a","b"] gives "a\nb". An
     * empty vector gives null rather than "". Every element must be a String.
     */
    public static String formatMessages(Vector msgs) 
    {
        int size = msgs.size();
        if (size > 0)
        {
            String res = "";
            for (int i = 0; i < size; i++)
            {
                res = res+((String)msgs.get(i));
                if (i+1 < size)
                    res = res+"\n";
            }
            return res;
        }
        else
            return null;
    }
}
