/*
 * XPathAccessor evaluates an XPath expression against the string content of one message part,
 * chosen by index from the accessor map. Namespace bindings come from the map's "xmlns" entry. A
 * non-empty result is returned wrapped in a SaxonEnumerationHolder. Unlike PropertyAccessor,
 * missing targets, a missing index, non-string content and evaluation errors all yield null rather
 * than an exception.
 */
package com.bradetec.xqimpl.service.accessor;

import com.bradetec.xq.XQAccessor;
import com.bradetec.xq.XQAccessorException;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.common.AccessorConstants;
import com.bradetec.xqimpl.util.xml.SaxonEnumerationHolder;
import com.bradetec.xqimpl.util.xml.XMLUtils;

import java.util.HashMap;

import javax.xml.transform.dom.DOMResult;

import net.sf.saxon.value.Value;

public class XPathAccessor implements XQAccessor 
{
	public void init(XQInitContext context)
	{  }
	
	
	public Object invoke(String xPath, HashMap accessorMap) throws XQAccessorException
	{	
        Object retVal = null;

        // Do the work.
        retVal = this.eval(accessorMap,xPath);


        return retVal;
	}




private Object eval(HashMap accessorMap, String xPath) throws XQAccessorException
{
		Object resultVal = null;
		String partVal = null;
		DOMResult result = new DOMResult();
		int iIdx = -1;
		XQMessage msg = null;
		Object objMsg = null;
		XQServiceContext ctx = null;
		Object objCtx = null;		
		Object objIdx = null;
		XQPart part = null;
		String partContentType = null;
		Object partContent = null;
          
		
		// verify target(s).
		if (accessorMap == null) {
			return null;
		}
		// Find the Message or Context
		if ((objMsg = accessorMap.get(AccessorConstants.AccessorTargets[0])) != null) {
			msg = (XQMessage)objMsg;
		} else if ((objCtx = accessorMap.get(AccessorConstants.AccessorTargets[1])) != null) {
			ctx = (XQServiceContext)objCtx;
		} else {
			return null;
		}
		if (msg == null) {
			return null;
		}
		// The index arrives as a Double and is truncated. With no index it stays -1, so no part is
		// fetched and the method returns null.
		if ((objIdx = accessorMap.get(AccessorConstants.AccessorTargets[2])) != null) {
			iIdx = ((Double)objIdx).intValue();
		} 

		
		// get the xml message fragment that we will run the XPath expression on.
		try {
			if (iIdx >= 0) {
				part = msg.getPart(iIdx);
			}
		} catch(XQMessageException xme) {
			return null;
		}
		try {
			if (part == null) {
				return null;
			}
			partContentType = part.getContentType();
			partContent = part.getContent();
			if (partContent != null) {
					// Content typed `text/xml` is cast to String. If that content is not a String,
					// the cast fails and the outer catch returns null.
					if ((partContentType != null) && (partContentType.startsWith("text/xml"))) {
						partVal = (String)partContent;
					} else {
						// for now assume messages are all XML
						if (partContent instanceof String) {
							partVal = (String)partContent;
						} else {
							return null;
						}
					}
			}

			
			if (partVal == null) {
				return null;
			}
						
			// May be null when the map has no "xmlns" entry. It is passed to `setNamespaces`
			// unchanged.
			HashMap namespaceMap = (HashMap)accessorMap.get("xmlns");
			try {
                // compute xpath using Saxon library
                XMLUtils xmlUtils = new XMLUtils();
                xmlUtils.setNamespaces(namespaceMap);
                Value value = xmlUtils.computeXPath(partVal, xPath);
                // The number of items in the result sequence.
                int size = value.getLength();
                
                // a list is returned
                if (size == 1)
                {
                    value.itemAt(0);
                    return new SaxonEnumerationHolder(value);
                }
                else if (size > 0)
                {
                    return new SaxonEnumerationHolder(value);
                }
                
			} catch (Throwable tnf) {
				tnf.printStackTrace();
			}

		
		} catch (Exception ioe) {
			return null;
		}		
		
	
		// `resultVal` is never assigned, so reaching here returns null, whether the result was
		// empty or evaluation failed.
		return resultVal;
}

	
}
