package com.bradetec.xq.service.xform;

import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;

import javax.xml.transform.Transformer;

import net.sf.saxon.expr.XPathContext;

public class HeaderExtension {
    /**
     * Gets the message/part header property which represents a name.
     *
     * @param context Transformation context in which the current transformation is executing.
     * @param key Property name.
     * @param partIndex Part index.
     * @return java.lang.Object Value of the header property or null if message not set on the Transformer.
     */
    public Object getProperty(XPathContext context, String key, int partIndex) throws XQServiceException
    {
        Transformer controller = null;
        XQMessage xqmessage = null;	
        Object result = null;
        // Do not perform any work if the key is null.
        if (null == key)
        	return null;

        if (context != null)
        {
        	controller = context.getController();
        }
        if (null != controller)
        {
        	// The message is looked up under the transformer parameter name "XQMessage"; without
        	// it the result stays null.
        	xqmessage = (XQMessage)controller.getParameter("XQMessage");
        }
        // Do not perform any work if an XQMessage object not found.
        if (null != xqmessage)
        {
        	// Interned so the header lookup receives the canonical String instance for this key.
        	String name = key.intern();
        	try
        	{
        		// Any index of zero or more reads that part's header; -1 or lower reads the
        		// message-level header instead.
        		if (partIndex > -1)
        		{
        			XQPart part = xqmessage.getPart(partIndex);
        			// A missing part or header yields null rather than an error.
        			XQHeader header = part == null ? null : part.getHeader();
        			if (header != null)
        			{
        				result = header.getValue(name);
        			}
        		}
        		else
        		{
        			result = xqmessage.getHeaderValue(name);
        		}
        	}
        	catch (Exception e)
        	{
        		// Any failure while reading, including a bad part index, surfaces wrapped as an
        		// XQServiceException.
        		throw new XQServiceException(e);
        	}
        }
        return result;
    }

	/**
	 * Sets the given header property for the message.
	 * 
	 * @param context Transformation context in which the current transformation is executing.
	 * @param key Property name.
	 * @param value Property value.
	 * @param partIndex Part index.
	 */
	public void setProperty(XPathContext context, String key, String value, int partIndex) throws XQServiceException
	{
        Transformer controller = null;
        XQMessage xqmessage = null;	
        // Do not perform any work if the key is null.
        if (null == key)
            return;
        
        if (context != null)
        {
        	controller = context.getController();
        }
        if (null != controller)
        {
        	xqmessage = (XQMessage)controller.getParameter("XQMessage");
        }
        // Do not perform any work if an XQMessage object not found.
        if (null != xqmessage)
        {
        	String name = key.intern();
        	try
        	{
        		if (partIndex > -1)
        		{
        			XQPart part = xqmessage.getPart(partIndex);
        			XQHeader header = part == null ? null : part.getHeader();
        			if (null != header)
        			{
        				header.setValue(name, value);
        				// After the header is changed, the part is written back at the same index
        				// into the message.
        				xqmessage.replacePart(part, partIndex);
        			}
        		}
        		else
        		{
        			// A negative partIndex sets the message-level header rather than a part
        			// header.
        			xqmessage.setHeaderValue(name, value);
        		}
        	}
        	catch (Exception e)
        	{
        		throw new XQServiceException(e);
        	}
        }
    }
}
