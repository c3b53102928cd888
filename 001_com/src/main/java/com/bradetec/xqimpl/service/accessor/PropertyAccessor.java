/*
 * PropertyAccessor resolves an accessor expression as a header name on an XQMessage taken from the
 * accessor map. If the map carries a part index, it reads the header of that part. Otherwise it
 * reads the message-level header. Failures inside the message calls are rethrown as
 * XQAccessorException.
 */
package com.bradetec.xqimpl.service.accessor;

import com.bradetec.xq.XQAccessor;
import com.bradetec.xq.XQAccessorException;
import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.common.AccessorConstants;

import java.util.HashMap;

public class PropertyAccessor implements XQAccessor
{
        public void init(XQInitContext context)
        {}


        /**
         * Delegates straight to `eval`, so the result is the header value or null.
         */
        public Object invoke(String xPath, HashMap accessorMap) throws XQAccessorException
        {
                Object retVal = null;

                retVal = this.eval(accessorMap,xPath);


                return retVal;
        }
        

		private Object eval(HashMap accessorMap, String xPath) 
			throws XQAccessorException
		{
				Object resultVal = null;
				XQMessage msg = null;
				Object objMsg = null;				
				XQServiceContext ctx = null;
				Object objCtx = null;
				
				int iIdx = -1;
				Object objIdx = null;
				String firstPart = null;
	
				XQPart part = null;
				XQHeader xqHeader = null;
				
				
				// verify target(s).
				if (accessorMap == null) {
					throw new XQAccessorException("Accessor target null.");
				}
				// Find the Message or Context
				if ((objMsg = accessorMap.get(AccessorConstants.AccessorTargets[0])) != null) {
					msg = (XQMessage)objMsg;
				} else if ((objCtx = accessorMap.get(AccessorConstants.AccessorTargets[1])) != null) {
					ctx = (XQServiceContext)objCtx;
				} else {
					throw new XQAccessorException("Accessor target type not recognized.");
				}
				// Only a message target can be read. A map holding only a context target reaches
				// this point with no message and throws.
				if (msg == null) {
					throw new XQAccessorException("Accessor target Message cannot be null.");
				}
				if ((objIdx = accessorMap.get(AccessorConstants.AccessorTargets[2])) != null) {
					// The index is stored as a Double and truncated by `intValue`, so 2.7 selects
					// part 2. Without an index it stays -1 and the message-level header is used.
					iIdx = ((Double)objIdx).intValue();
				} 
			
				firstPart = xPath.intern();
			
				// somewhat editorialized. getting the Header attr currently.
				// could be anything using XQMessage methods.
				try {
						if (iIdx > -1) {
							part = msg.getPart(iIdx);
							// A missing part, or a part with no header, leaves the result null
							// instead of raising an error.
							if (part != null) {
								xqHeader = part.getHeader();
							} else {
								xqHeader = null;
							}
							
							if (xqHeader != null) {
								resultVal = xqHeader.getValue(firstPart);
							}
						} else {
							// Default.
							resultVal = msg.getHeaderValue(firstPart);
						}
				} catch (Exception xqe) {
					throw new XQAccessorException(xqe);
				}

				return resultVal;
		}	
	
	}
