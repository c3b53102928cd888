/*
 * Starts a business process for each incoming message. init requires a default process name;
 * service takes one envelope, drops its addresses, and sends it to a single-use process address
 * named by the per-call process parameter or else by the default. Before sending, checkOverrides
 * reads optional SonicXQ.process.* headers from the message, applies them to that process address,
 * and removes them so they do not travel on.
 */
package com.bradetec.xq.service.bpe;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQDisableLookingGlass;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQProcessAddress;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.envelope.XQAddressFactoryImpl;

public class ProcessEntryService implements XQService, XQDisableLookingGlass {

	private String m_processName;
	
	public void init(XQInitContext context) throws XQServiceException {
		m_processName = context.getParameters().getParameter ("process", 1);
		// A blank name counts as missing, so a service with no usable default fails at init rather
		// than on first message.
		if(m_processName == null || m_processName.trim().equals("")) {
			throw new XQServiceException("ProcessEntryService requires a process parameter");
		}
	}

	public void service(XQServiceContext ctx) throws XQServiceException {
		// Only one envelope is handled per service call.
		XQEnvelope env = ctx.getNextIncoming();
		env.clearAddresses();
				
		String name = ctx.getParameters().getParameter("process", 1);
		if(name == null || name.trim().equals("")) {
			name = m_processName;
		}
		
		try {
			XQAddressFactory addrFactory = ctx.getAddressFactory();			
			// A single-use address is made per message, so the overrides applied below affect only
			// this message.
			XQProcessAddress process = ((XQAddressFactoryImpl)addrFactory).createSingleUseProcessAddress(name);
			
			checkOverrides(env.getMessage(), process, addrFactory);
			
			env.addAddress(process);
			ctx.addOutgoing(env);
		}
		catch (XQAddressNotFoundException e) {
			throw new XQServiceException("Unable to find process:" + name, e);
		}
	}

	public void destroy() {
		
	}
	
	private void checkOverrides(XQMessage msg, XQProcessAddress procAddr, XQAddressFactory addrFactory) 
			throws XQServiceException {
		// Without an address or factory there is nothing to apply overrides to, so the headers are
		// left on the message.
		if(procAddr == null || addrFactory == null)
			return;
			
		String hdrValue = null;
		XQAddress addr = null;
		int index = -1;

		try {
			if(msg.containsHeader("SonicXQ.process.RMEAddress")) {
				hdrValue = msg.getStringHeader("SonicXQ.process.RMEAddress");
				// Each header is removed before its value is checked, so even an invalid value
				// does not stay on the message.
				msg.removeHeader("SonicXQ.process.RMEAddress");
				// An empty value clears the RME address rather than leaving the process default.
				if(hdrValue == null || hdrValue.trim().equals("")) {
					procAddr.setRMEAddress(null);
				}
				else {
				    //hdrvalue must be <type>:<type specific part>
				    if ((index = hdrValue.indexOf(':')) == -1) {
				    	throw new XQServiceException("Invalid override header: " + hdrValue);
				    }
				    // Splits at the first colon: "a:b:c" gives type "a" and type-specific part
				    // "b:c", passed in that order reversed.
				    addr = addrFactory.createAddress(hdrValue.substring(index + 1),
				    		hdrValue.substring(0, index));
				    procAddr.setRMEAddress(addr);
				}
			}
			
			if(msg.containsHeader("SonicXQ.process.faultAddress")) {
				hdrValue = msg.getStringHeader("SonicXQ.process.faultAddress");
				msg.removeHeader("SonicXQ.process.faultAddress");
				if(hdrValue == null || hdrValue.trim().equals("")) {
					procAddr.setFaultAddress(null);
				}
				else {
				    //hdrvalue must be <type>:<type specific part>
				    if ((index = hdrValue.indexOf(':')) == -1) {
				    	throw new XQServiceException("Invalid override header: " + hdrValue);
				    }
				    addr = addrFactory.createAddress(hdrValue.substring(index + 1),
				    		hdrValue.substring(0, index));
				    procAddr.setFaultAddress(addr);
				}				
			}
			
			if(msg.containsHeader("SonicXQ.process.trackingLevel")) {
				hdrValue = msg.getStringHeader("SonicXQ.process.trackingLevel");
				msg.removeHeader("SonicXQ.process.trackingLevel");

				// A missing or non-numeric value throws NumberFormatException, which the general
				// catch wraps; only 0, 1 and 2 are accepted.
				int level = Integer.parseInt(hdrValue);
				if(level < 0 || 
						level > 2) {
					throw new XQServiceException("Invalid tracking level");
				}
				procAddr.setTrackingLevel(level);
			}

			if(msg.containsHeader("SonicXQ.process.trackingID")) {
				hdrValue = msg.getStringHeader("SonicXQ.process.trackingID");
				msg.removeHeader("SonicXQ.process.trackingID");
				procAddr.setTrackingID(hdrValue);
			}
			
			if(msg.containsHeader("SonicXQ.process.eventAddress")) {
				hdrValue = msg.getStringHeader("SonicXQ.process.eventAddress");
				msg.removeHeader("SonicXQ.process.eventAddress");
				if(hdrValue == null || hdrValue.trim().equals("")) {
					procAddr.setEventAddress(null);
				}
				else {
				    //hdrvalue must be <type>:<type specific part>
				    if ((index = hdrValue.indexOf(':')) == -1) {
				    	throw new XQServiceException("Invalid override header: " + hdrValue);
				    }
				    addr = addrFactory.createAddress(hdrValue.substring(index + 1),
				    		hdrValue.substring(0, index));
				    procAddr.setEventAddress(addr);
				}								
			}
			
			if(msg.containsHeader("SonicXQ.process.TTL")) {
				hdrValue = msg.getStringHeader("SonicXQ.process.TTL");
				msg.removeHeader("SonicXQ.process.TTL");
				// A value that is not a long is wrapped by the catch below as an override error.
				procAddr.setTTL(Long.parseLong(hdrValue));				
			}
		}
		catch(XQServiceException e) {
			// Rethrown as is so its specific message is not wrapped into the generic one below.
			throw e;
		}
		catch(Exception e) {
			throw new XQServiceException("Error processing process overrides", e);
		}		
	}	
}
