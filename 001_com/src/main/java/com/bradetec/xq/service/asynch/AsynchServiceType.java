/*
 * Routes replies that arrive on entry endpoints to the listener waiting for them, matched by a
 * correlation key. init registers the service with the Coordinator; registerEndpoint then creates
 * or reuses the endpoint for each registration, adds it as an extra entry endpoint of this service
 * and keeps the registration keyed by endpoint name. service drains every incoming envelope
 * through handleMessage, which finds the registration by the message's entry-endpoint sideband
 * property and dispatches to the matching listener, the uncorrelated handler, or a log warning.
 * destroy unregisters from the Coordinator.
 */
package com.bradetec.xq.service.asynch;

import com.bradetec.xq.XQDisableLookingGlass;
import com.bradetec.xq.XQEndpointCreationException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.config.XQEndpointConfig;
import com.bradetec.xqimpl.container.Coordinator;
import com.bradetec.xqimpl.container.ICorrelatedListener;
import com.bradetec.xqimpl.container.ICorrelationService;
import com.bradetec.xqimpl.container.IRegistrationSPI;
import com.bradetec.xqimpl.container.IUncorrelatedMessageHandler;
import com.bradetec.xqimpl.endpoint.container.Endpoint;
import com.bradetec.xqimpl.endpoint.container.EndpointManager;
import com.bradetec.xqimpl.service.XQMessageInternal;
import com.bradetec.xqimpl.service.XQRegistry;

import java.util.HashMap;
import java.util.Map;

public class AsynchServiceType implements XQService, ICorrelationService, XQDisableLookingGlass {
	
	private XQLog 							m_xqLog = null;
	private Coordinator 					m_com = Coordinator.getInstance();
	private String 							m_serviceInstanceName = null;
	private long							m_messages = 0;
	
	/**
	 * Maps entry endpoint name to its IRegistrationSPI; filled by registerEndpoint and read by
	 * handleMessage.
	 */
	private Map								m_endpointRegistry = new HashMap();
	
	public void init(XQInitContext initContext) throws XQServiceException {
			
		m_serviceInstanceName = initContext.getParameters().getParameter(
				"SonicXQ.ServiceName", 1);
		
		m_xqLog = initContext.getLog();
		logServiceMsg("Initializing ...");

		try
		{			
			// Registration lets the Coordinator call registerEndpoint on this service; a failure
			// aborts init as a service exception.
			m_com.registerListener(this);
		}
		catch (XQEndpointCreationException e)
		{
			m_xqLog.logError(e);
			throw new XQServiceException("registering listener", e);
		}
	}
	
	public void service(XQServiceContext ctx) throws XQServiceException {
		XQEnvelope nextEnvelope = null;

		while (ctx.hasNextIncoming())
		{
			nextEnvelope = ctx.getNextIncoming();
			handleMessage(nextEnvelope.getMessage());
		}
	}
	
	void handleMessage (XQMessage message) throws XQServiceException {
		
		// The entry endpoint the message came in on selects which registration, and so which
		// correlation rules, apply.
		String epName = (String)((XQMessageInternal)message).getSidebandProperty("SonicESB.ProcessEntryEndpoint"); 
		
		ICorrelatedListener listener = null;

		try {
			IRegistrationSPI reg = (IRegistrationSPI)m_endpointRegistry.get(epName);
			if (reg == null) {
				m_xqLog.logWarning("no registration for entry endpoint. EP:" + epName);
				// Messages from an unregistered endpoint are dropped with only a warning, so
				// processing of the rest continues.
				return;
			}
			
			RegisteredEndpoint ep = reg.getEndpoint();
			
			Object key;
			String corrField = ep.getCorrelationField();
			// Without a configured correlation field the standard correlation id is the key;
			// otherwise the named header value is used, so one endpoint can match on an
			// application field.
			if (corrField == null)
				key = message.getCorrelationId();
			else
				key = message.getHeaderValue(corrField);
		
			listener = reg.getListenerForCorrId(key);
			if (listener == null) {
				// No waiting listener for this key: the endpoint's own handler gets the message if
				// one is set, otherwise it is logged and discarded.
				IUncorrelatedMessageHandler uncorrelatedHandler = ep.getMessageHandler();
				if (uncorrelatedHandler != null) {
					uncorrelatedHandler.onUncorrelatedMessage(epName, key, message);
				}
				else {
					m_xqLog.logWarning("uncorrelated messaeg and no listener. EP:" + epName + " corr id:" + key);
				}
			}
			else {
				listener.onMessage(message);
			}
		}
		catch (XQMessageException e)
		{
			throw new XQServiceException ("Exception accessing XQMessage: " + e.getMessage(), e);
		}
        catch (XQServiceException e)
        {
            // Listener failures are rethrown with the endpoint name and message added for context.
            throw new XQServiceException("Exception from listener for enterypoint:" + epName + " msg:" + message, e);
        }
	}

	public void destroy() {
		m_com.unRegisterListener(this);
	}
	
	public Endpoint createTempEndpoint(XQEndpointConfig endpointConfig) throws XQEndpointCreationException {
		
		EndpointManager endpointManager = EndpointManager.getInstance();
		Endpoint endPoint = null;

		logServiceMsg("Endpoint Manager: " + endpointManager);
		
		// Reuses an endpoint already known to the EndpointManager, so registering the same config
		// twice does not create a second one.
		if (!endpointManager.isEndpointDefined(endpointConfig.getName())) {
			
			logServiceMsg("Endpoint not defined: " + endpointConfig.getName());
			
			endPoint = createNewEndpoint(endpointConfig);

		} else {
			logServiceMsg("Endpoint defined; getting endpoint: " + endpointConfig.getName());
			endPoint = (Endpoint)endpointManager.getEndpoint(endpointConfig.getName());			
		}

		return endPoint;
	}
	
	private Endpoint createNewEndpoint(XQEndpointConfig endpointConfig)
		 throws XQEndpointCreationException {
	
		EndpointManager endpointManager = EndpointManager.getInstance();
		Endpoint endPoint;
	
	    // The TemporaryEndpoint parameter is parsed with Boolean.valueOf, so anything but "true"
	    // (case ignored), including a missing value, gives a permanent endpoint.
	    boolean isTemp = Boolean.valueOf(
	    		endpointConfig.getParameters().getParameter("TemporaryEndpoint", 
            		1)).booleanValue();

	    endPoint = isTemp ?
				endpointManager.createEndpoint(endpointConfig, false, true) :
	            endpointManager.createEndpoint(endpointConfig, false, false);
	    
	    logServiceMsg("Created endpoint:" + endpointConfig.getName() + " isTemp:" + isTemp);
	    return endPoint;
	}
	
	private void logServiceMsg(String msg) {
		StringBuffer buf = new StringBuffer("[");
		buf.append(m_serviceInstanceName);
		buf.append("] ");
		buf.append(msg);
		
		m_xqLog.logDebug(buf.toString());
	}

	public void registerEndpoint(IRegistrationSPI registration) throws XQEndpointCreationException {
		String epKey  = registration.getEndpoint().getConfig().getName();
		
		Endpoint tempEP = createTempEndpoint(registration.getEndpoint().getConfig());

		// Attaches the endpoint under the config name so its messages reach this service, and the
		// same name is the map key handleMessage looks up.
		XQRegistry.instance().lookup(m_serviceInstanceName).addEndpointContextContainers(epKey, tempEP.getName(),
				1);

		logServiceMsg("Endpoint: Adding additional Entry Endpoint: " + epKey);

		m_endpointRegistry.put(epKey, registration);
	}
}
