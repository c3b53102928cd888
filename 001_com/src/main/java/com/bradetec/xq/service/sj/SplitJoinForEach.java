/*
 * Splits each incoming message into child messages, sends every child to one configured service or
 * process, waits for the replies and joins them into a single result message. init registers one
 * temporary reply destination, named after the service, that all incoming messages share. For each
 * incoming envelope, service creates a fresh reply handler and registers it under a new UID
 * string, which also becomes the message's correlation id. It then builds the config, splits the
 * message, dispatches the children through MessageDispatch, waits, and assembles the result with
 * createResult and createOutput. The result is routed as outgoing or fault by completion status
 * and timeout policy, and the handler is unregistered in a finally block. The namespace map and
 * s_log are static, so all instances share them.
 */
package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQContext;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQDispatchException;
import com.bradetec.xq.XQEndpointCreationException;
import com.bradetec.xq.XQEndpointNotFoundException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.asynch.AXQMessageHandler;
import com.bradetec.xq.service.asynch.IAXQMessageHandler;
import com.bradetec.xqimpl.config.XQEndpointConfig;
import com.bradetec.xqimpl.container.Coordinator;
import com.bradetec.xqimpl.container.IRegistration;
import com.bradetec.xqimpl.envelope.AbstractAddressImpl;
import com.bradetec.xqimpl.envelope.ProcessAddressImpl;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;
import com.bradetec.xqimpl.envelope.XQAddressImpl;
import com.bradetec.xqimpl.envelope.XQProcessAddressImpl;
import com.bradetec.xqimpl.util.XQParametersImpl;

import java.rmi.server.UID;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class encapsulates the generic logic for a multiple sequence splitter.
 * It's responsible for initializing a MessageSplitter, a SplitConfig instance,
 * and traversing the resulting SJComponents by sending them to the next step in the sequence.
 */
public final class SplitJoinForEach implements XQService {

	protected XQLog m_log = null;
	/**
	 * Static copy of the most recently initialized instance's log, needed because createOutput is
	 * static.
	 */
	private static XQLog s_log = null;

	private String m_ourServiceName = null;
	private String m_ourServiceType = null;
	/**
	 * Shared by all instances and filled by populateNSMap; entries are added or overwritten but
	 * never removed.
	 */
	static Map namespaseMap = new HashMap();
	private static String [] m_nameSpaces = null;

	private XQInitContext m_initContext = null;
	/**
	 * Set in init to the service name plus ".AsynchTmp", for example "SJ.AsynchTmp", and used by
	 * MessageDispatch as the reply-to endpoint name.
	 */
	private String m_tmpEdnpointName = null;
	/**
	 * Endpoint type given to createTempEndpointConfig; it stays "TOPIC" unless the tmpEP parameter
	 * is present.
	 */
	private String m_tmpEdnpoint = "TOPIC";
	private XQEndpointConfig config = null;
	/**
	 * Registration of the temporary destination created once in init; service registers and
	 * unregisters per-message handlers on it.
	 */
	private IRegistration m_endpointReg;
	
	/**
	 * Status codes that service switches on to choose between an outgoing result and a fault.
	 */
	private static final short SUCCESS = 0;
	private static final short TIMEOUT = -1;
	private static final short ERROR = -2;

	/**
	 * Initialize the service. Create one temporary endpoint registration for all
	 * replies coming back to this service.
	 */
	public final void init(XQInitContext context) throws XQServiceException {

		XQParameters params = context.getParameters();
		m_ourServiceName = params.getParameter("SonicXQ.ServiceName", 1);
		m_ourServiceType = params.getParameter("SonicXQ.ServiceType", 1);
		// Initialize the Logging handler
		m_log = Logger.getLog(this, context);
		// createOutput is static and logs through s_log, so it must be set before any message is
		// processed.
		s_log = m_log;
		m_log.logDebug("[" + m_ourServiceName + "]"
				+ " type: " + m_ourServiceType + ": "
				+ "Initialisation started...");
		
		if (params.containsParameter("tmpEP", 1)) {
			m_tmpEdnpoint = params.getParameter("tmpEP", 1, "TOPIC");
		}
		m_initContext = context;
		
		// Subclass hook called before the temporary destination is registered; it is empty here.
		initialize(context);
		m_log.logDebug("[" + m_ourServiceName + "]:" + " Registering ...");		
		try {
			XQEndpointConfig epInfo = getEntryEPConfig();			
			String serviceName = getServiceName();
			String tmpName = (new StringBuffer(serviceName)).append('.').append("AsynchTmp")
					.toString();
			m_tmpEdnpointName = tmpName;					
			this.m_log.logDebug("[" + m_ourServiceName + "]: "
					+ " temp destination - " + m_tmpEdnpointName );
			
			
			// getTempEndpointConfig applies m_tmpEdnpoint as the endpoint type, so the type comes
			// from the tmpEP parameter.
			config = getTempEndpointConfig(epInfo, tmpName, "AsynchEntry");
			// A failure here is wrapped in XQServiceException, so the service does not start
			// without its reply destination.
			m_endpointReg = Coordinator.getInstance().registerTmpDestination(config);			
			
		} catch (Exception e) {
			e.printStackTrace();
			m_log.logInformation("[" + m_ourServiceName + "]: " + e.getMessage());
			throw new XQServiceException(e);
		}
	}

	/**
	 * Execute the service: split the incoming message into komponents and join
	 * them back.
	 */
	public final void service(XQServiceContext context) throws XQServiceException {
		if (context == null ) {
			throw new XQServiceException("Service Context cannot be null.");
		}
		XQEnvelope env = null;
		XQMessage out = null;
		// Each envelope is handled on its own, with its own handler and UID, and waits for its own
		// replies before the next one is read.
		while (context.hasNextIncoming()) {
			env = context.getNextIncoming();
			SJComponent[] comps = null;
			SplitConfig config = null;
			XQAddress splitAddress = null;
			IAXQMessageHandler msgHandler = null;
			//define new message handler for this incoming 			
			msgHandler = new AXQMessageHandler();
			// The UID string keys the handler registration and replaces the correlation id, so
			// each incoming message gets its own reply handler.
			UID uid = new UID();
			String uidString = uid.toString();
			//register the message handler for current incoming message
			m_endpointReg.registerMessageHandler(uidString, msgHandler);
			XQQualityofService qos = context.getQoS();
			
			if (env != null) {
				try {			
					XQMessage msg = env.getMessage();					
					// The original correlation id and reply-to are saved here and restored on the
					// result.
					String originalCorrelationId = msg.getCorrelationId();
					XQAddress replyTo = msg.getReplyTo();
					//override the message correlation id with the unique GUID for this message
					msg.setCorrelationId(uidString);					
					// The visited-path header written by alreadyVisited goes onto the clone, and
					// the config is built from the clone.
					XQMessage messageClone = (XQMessage) msg.clone();
		
					m_log.logDebug("XQMessage Received at "
							+ new Date());
					if (alreadyVisited(messageClone)) {
						throw new XQServiceException(
								"Same message received in splitter");
					}
					config = this.createConfig(context, messageClone);
		
					// The config is validated before the namespace map is filled or anything is
					// split.
					config.checkConfig();
					// Any exception from populateNSMap is only logged, and processing continues
					// with whatever the shared map already holds.
					try{
						//populate the namespace map from the parameters
						populateNSMap(config);					
					} catch(Exception e){
						m_log.logDebug("[" + m_ourServiceName + "]: "
								+ "No namespaces can be retrieved from parameters, using defaults.");
					}
					
					comps = this.createComponents(config);
					// set the number of messages to wait for:
					msgHandler.setMessageCount(comps.length);
					
					// The cast holds because createConfig always returns a ForEachSplitConfig.
					splitAddress = this.getSplitAddress((ForEachSplitConfig)config);				
		
					// A single destination is used, so every child goes to the same address.
					XQAddress[] dests = new XQAddress[1];
					dests[0] = splitAddress;
					XQMessage[] outgoing = new XQMessage[comps.length];
					for (int i = 0; i < comps.length; i++) {
						outgoing[i] = comps[i].getMessage();
					}

					// An empty split fails here, before dispatch, which also keeps the later
					// comps[0] timeout lookup from running on an empty array.
					if (outgoing.length == 0){
						throw new XQServiceException("Nothing to split");
					} else {
						// send all messages
						new MessageDispatch().run(context, outgoing, dests, qos);
					}

					// wait for replies for specified timeout
					msgHandler.waitForComplete(comps[0].getTimeout());
					m_log.logDebug("SplitJoinForEach cycle complete. ");
					
					// The wait above used comps[0]'s timeout; createComponents gives every
					// component the same value, so the first stands for all.
					XQMessage newMessage = this.createResult(config, msgHandler, comps);		
					// SUCCESS when the handler reports completion within the wait, otherwise
					// TIMEOUT.
					short statusFlag = this.getResultStatus(msgHandler);
					/*
					 * <timeoutPolicy:string> strategy how to handle child messages in case of timeout. Possible values: 
					 * 		0: fault response
					 * 		1: throw exception
					 * 		2: success response
					 */
					int failPolicy = Constants.DEFAULT_TIMEOUT_POLICY;
					// A missing, empty or non-numeric timeoutPolicy parameter leaves failPolicy at
					// Constants.DEFAULT_TIMEOUT_POLICY.
					try {
						String failPolicyString = config.getStringParameter("timeoutPolicy");
						if (failPolicyString == null || failPolicyString.equals("")){
							throw new Exception("Timeout was not specified");
						}
						failPolicy = Integer.parseInt(failPolicyString);						
						if (failPolicy != 0 && failPolicy != 1 && failPolicy != 2){
							throw new Exception("Timeout was not correctly specified");
						}
	
					} catch (Exception ex){
						m_log.logDebug("[" + m_ourServiceName + "]: " + "Error retrieving timeout policy: " + ex.getLocalizedMessage());
						m_log.logDebug("[" + m_ourServiceName + "]: " + "Using default timeout policy");
					}

					// Restores the caller's correlation id and reply-to, which were replaced or
					// left on the children during the split.
					if (originalCorrelationId != null){
						newMessage.setCorrelationId(originalCorrelationId);
					}
					if (replyTo != null){
						newMessage.setReplyTo(replyTo);
					}
					// With a TIMEOUT status, policy 2 sends the partial result as outgoing, policy
					// 1 throws, and policy 0 falls through to a fault. For example, policy 0 with
					// a timeout calls addFault.
					switch (statusFlag) {
						case TIMEOUT:
							if (failPolicy == 2){
								context.addOutgoing(newMessage);
								break;
							} else if (failPolicy == 1){
								throw new XQServiceException("SplitJoinTimeoutException: timed out");
							}
							// falls through so that a fault is sent when failPolicy is 0
						case ERROR:
							context.addFault(newMessage);
							break;
						case SUCCESS:
						default:
							context.addOutgoing(newMessage);
							break;
					}
		
					m_log.logDebug("Finished processing.");
				} catch (XQServiceException e) {
					// Rethrown as it is so it is not wrapped a second time by the generic handler
					// below.
					throw e;
				} catch (Exception e) {
					throw new XQServiceException(
							"Exception accessing XQMessage: " + e.getMessage(), e);
				} finally{
					//unregister the message handler for current incoming to avoid leakage
					m_endpointReg.unRegisterMessageHandler(uidString);
				}
			}
		}
	}

	/**
	 * Just a place holder for destroy 
	 */
	public void destroy(){
	}
	
	/**
	 * Subclass hook with an empty body, called from init.
	 */
	protected void initialize(XQInitContext context) throws XQServiceException {
	}

	protected void cleanup() {
	}

	/**
	 * Always returns a ForEachSplitConfig built from the init context, the service context and the
	 * cloned message.
	 */
	protected SplitConfig createConfig(XQServiceContext context,
			XQMessage msg) {
		ForEachSplitConfig cfg = new ForEachSplitConfig(
				this.getInitContext(), context, msg);
		return cfg;
	}

	protected SJComponent[] createComponents(SplitConfig cfg)
			throws XQServiceException {
		ForEachSplitConfig forEachCfg = (ForEachSplitConfig)cfg;
		// Starts as an empty array, so the caller still gets an array of length zero when the
		// splitter returns nothing.
		SJComponent[] comps = new SJComponent[0];
		try {			
			// The factory chooses the splitter from the config; each split message becomes one
			// component.
			MessageSplitter splitter = MessageSplitterFactory.create(forEachCfg);
			XQMessage[] msgAry = splitter.split();
			m_log.logDebug(msgAry.length + " to process");
			comps = new SJComponent[msgAry.length];
			// The timeout is read once and set on every component.
			long timeout = forEachCfg.getLongParameter("timeout");
			for (int i = 0; i < comps.length; i++) {
				SJComponent newComp = new SJComponent();
				newComp.setMessage(msgAry[i]);
				newComp.setTimeout(timeout);
				comps[i] = newComp;
			}
		} catch (XQServiceException x){
			throw x;
		} catch (Exception e) {
			throw new XQServiceException(e);
		}
		return comps;
	}

	/**
	 * Requires the calledAddress parameter; a null value raises XQServiceException, and any other
	 * value is parsed by stringToAddress.
	 */
	private XQAddress getSplitAddress(ForEachSplitConfig cfg)
			throws XQEndpointCreationException, XQEndpointNotFoundException,
			XQAddressNotFoundException, XQMessageException, XQServiceException {
		
		XQAddress calledAddress = null;		
		String calledAddressString = cfg.getStringParameter("calledAddress");
		if (calledAddressString != null) {
			calledAddress = stringToAddress(cfg.getServiceContext(),
					calledAddressString);
			return calledAddress;

		} else {
			throw new XQServiceException("The branch address is not specifieds");
		}
	}

	protected short getResultStatus(IAXQMessageHandler handler) {
		// This returns only SUCCESS or TIMEOUT.
		short status = handler.isComplete() == true ? SUCCESS : TIMEOUT ;
		return status;
	}
	
	protected XQMessage createResult(SplitConfig cfg,
			IAXQMessageHandler handler, SJComponent[] comps)
			throws XQServiceException, XQMessageException {

		if (cfg == null){
			throw new XQServiceException("No context available");
		}

		// The result is a new message from the service context's factory, carrying every header of
		// the config's message.
		XQMessageFactory mF = cfg.getServiceContext().getMessageFactory();
		XQMessage newMessage = mF.createMessage();
		XQMessage msg = cfg.getMessage();

		// copy original headers
		MessageUtils.copyAllHeaders(msg, newMessage);
		// copy original parts
		boolean keepOrigParts = cfg.getBooleanParameter("keepOriginalPart");

		// Each original part is added with content id "original_part_" plus its index, so two
		// parts get "original_part_0" and "original_part_1".
		if (keepOrigParts) {
			for (int count = 0; count < msg.getPartCount(); count++) {
				XQPart part = newMessage.createPart("", "text/plain");
				part = msg.getPart(count);
				String id = "original_part_" + count;
				if (id != null) {
					part.setContentId(id);				
				}
				newMessage.addPart(part);
			}
		}	
				
		 // Child reply parts are added after any original parts.
		 createOutput(cfg, comps, handler, newMessage, getFriendlyName());

		return newMessage;
	}

	
	/*
	 *	private methods usefult to the Join
	 *	
	 */
	
	
	private static void createOutput(SplitConfig cfg, SJComponent[] comps, IAXQMessageHandler handler, XQMessage newMsg, String serviceName) throws XQMessageException, XQServiceException {

		// With the friendly name, the prefix is "Split-Join-", so part 0 of component 1's reply
		// gets content id "Split-Join-1_0".
		String id = serviceName + "-";
		String contentId = null;
		String type = "text/plain";
		XQMessage[] msg = null;		
		// Replies are read by component position; a null array adds no child parts at all.
		msg = handler.getResult();
		if (msg == null){
			s_log.logDebug("[SplitJoinParallel]: None of the branches responded.");
		} else {
			Exception ex = null;
			for (int i = 0; i < comps.length; i++) {
				XQMessage message = msg[i];
				if (message != null){
					if (message.getPartCount() > 0) {
						for (int j = 0; j < message.getPartCount(); j++) {
							XQPart p = newMsg.createPart("", type);
							p = message.getPart(j);
							contentId = id + i + "_" + j;
							if (contentId != null) {
								p.setContentId(contentId);
							}
							newMsg.addPart(p);
						}
					}				
				}
				// When the handler reports an error, an exception part named by prefix and index
				// is added for each component. Otherwise, a component with no reply gets an empty
				// text/plain part.
				if (handler != null && handler.hadError()) {
					ex = handler.getException();
					MessageUtils.addExceptionAsPart(newMsg, ex, id + i);
				} else if (message == null) {
					XQPart emptyPart = newMsg.createPart("", "text/plain");
					newMsg.addPart(emptyPart);
				}
			}
		}
	}
	
	
	/**
	 * The name holds no dot, so this always returns "Split-Join".
	 */
	private String getFriendlyName() {
		String name =  "Split-Join";
		int index = name.lastIndexOf(".");
		if (index > 0) {
			name = name.substring(index+1);
		}
		return name; 
	}
	

	/**
	 * Returns true when this service's name is already on the serviceName header path. Otherwise
	 * it appends the name to the header as a side effect and returns false.
	 */
	protected boolean alreadyVisited(XQMessage message)
			throws XQMessageException {
		String path = message.getStringHeader("serviceName");
		// Each entry of the comma-joined path is compared whole. For example, a null header and
		// service "SJ" give ",SJ", and a second pass through "SJ" is then rejected.
		if (path != null && ("," + path + ",").indexOf("," + m_ourServiceName + ",") != -1) {
			return true;
		}
		String newPath;
		if (path == null) {
			path = "";
		}
		newPath = path + "," + m_ourServiceName;
		message.setStringHeader("serviceName", newPath);
		return false;
	}

	/**
	 * Parses "SERVICE:name" or "PROCESS:name", in either order and case-insensitively. For
	 * example, "Orders:service" gives a service address "Orders". Any other token count or keyword
	 * throws XQAddressNotFoundException.
	 */
	protected static XQAddress stringToAddress(XQContext context,
			String address) throws XQAddressNotFoundException {
		String[] tokens = null;
		if (address != null && !address.equals("")) {
			tokens = address.trim().split(":");
		} else {
			throw new XQAddressNotFoundException("Missing split address");
		}

		// Only the name token is trimmed, so a keyword with spaces around it, such as "SERVICE
		// :x", does not match.
		if (tokens.length == 2) {
			// SERVICE:name or PROCESS:name, in either order
			if (tokens[0].equalsIgnoreCase("SERVICE")) {
				return context.getAddressFactory().createServiceAddress(
						tokens[1].trim());
			} else if (tokens[1].equalsIgnoreCase("SERVICE")) {
				return context.getAddressFactory().createServiceAddress(
						tokens[0].trim());
			}
			if (tokens[0].equalsIgnoreCase("PROCESS")) {
				return context.getAddressFactory().createProcessAddress(
						tokens[1].trim());
			} else if (tokens[1].equalsIgnoreCase("PROCESS")) {
				return context.getAddressFactory().createProcessAddress(
						tokens[0].trim());
			}
		}
		throw new XQAddressNotFoundException("Not supported: " + address);
	}

	// member functions used to override.
	protected XQInitContext getInitContext() {
		return m_initContext;
	}

	/**
	 * The strategy argument is not passed on; the type comes from m_tmpEdnpoint.
	 */
	protected XQEndpointConfig getTempEndpointConfig(XQEndpointConfig cfg,
			String name, String strategy) throws XQEndpointCreationException {
		return createTempEndpointConfig(cfg, name, m_tmpEdnpoint);
	}

	/**
	 * Reads the same SonicXQ.ServiceName parameter as init, from the stored init context, so it
	 * needs init to have run first.
	 */
	public String getServiceName() {
		XQParameters params = this.m_initContext.getParameters();
		String serviceAddressString = params.getParameter(
				"SonicXQ.ServiceName", 1);
		m_log.logDebug("[SplitJoinForEach] Service address: " + serviceAddressString);

		return serviceAddressString;
	}

	/**
	 * Works on a clone of the entry endpoint config, then sets destination, type and name; a TOPIC
	 * type also gets sharedSubscriptions set to false.
	 */
	public static XQEndpointConfig createTempEndpointConfig(
			XQEndpointConfig epConfig, String name, String strategy) {
		XQEndpointConfig lConfig = (XQEndpointConfig) epConfig.clone();
		XQParametersImpl params = lConfig.getParameters();
		params.setParameter("destination", 1, name);
		params.setParameter("type", 1, strategy);
		if (strategy.equals("TOPIC")) {
			params.setParameter("sharedSubscriptions",
					1, Boolean.FALSE.toString());
		}
		lConfig.setName(name);

		return lConfig;

	}

	/**
	 * JNDI lookup of "endpoint/" plus the entry endpoint's name; the naming context is closed even
	 * when the lookup throws.
	 */
	public XQEndpointConfig getEntryEPConfig() throws NamingException {
		InitialContext ic = new InitialContext();
		try {
			return (XQEndpointConfig) ic.lookup("endpoint/"
					+ getEntryEndpoint().getName());
		} finally {
			ic.close();
		}
	}

	public XQAddress getEntryEndpoint() {
		return getEntryEndpoint(null);
	}

	/**
	 * A null context falls back to the stored init context; the entry address is read as parameter
	 * type 3.
	 */
	public XQAddress getEntryEndpoint(XQInitContext initContext) {
		return (XQAddress) getInitialContext(initContext).getParameters()
				.getParameterObject(
						"SonicXQ.EntryEndpointAddress",
						3);
	}

	private XQInitContext getInitialContext(XQInitContext initContext) {
		return initContext == null ? this.getInitialContext() : initContext;
	}

	private XQInitContext getInitialContext() {
		return m_initContext;
	}
	
	/**
	 * Inner class that uses the outer instance's temporary endpoint name and log to send children.
	 */
	class MessageDispatch {
		
		/**
		 * Set at the start of run, before the itinerary builders read it as their exit endpoint.
		 */
		XQAddress tmpEPAddress = null;		
		
		public void run(XQServiceContext context, XQMessage[] outgoing, XQAddress[] dests, XQQualityofService qos) throws XQServiceException {
			int i = 0;
			if (context == null){
				return;
			}
			try {

				XQDispatch dispatch =  context.getDispatcher();
				// address type 0: endpoint
				tmpEPAddress = new XQAddressImpl(m_tmpEdnpointName, 0);
				for (i = 0; i < outgoing.length; i++) {
					// Every child replies to the temporary endpoint registered in init.
					outgoing[i].setReplyTo(tmpEPAddress);
					XQEnvelope dispatchEnv = null;
					String serviceName = dests[0].getName();
					
					int jType = dests[0].getType();
					AbstractAddressImpl target = null;
					// Address type 1 builds a service step and type 2 builds a process step; any
					// other type leaves target null, and that child is not dispatched.
					switch (jType) {
						case 1: // service address
							target = createSingleServiceStepItinerary(serviceName);
							break;
						case 2: // process address
							target = createSingleProcessStepItinerary(serviceName);
							break;					
					}

					if (target != null) {
						((XQProcessAddressImpl)target).overrideFromProcessContext(context.getProcessContext());
						// The targeted envelope pairs the single-step itinerary with the child
						// message.
						dispatchEnv = context.getEnvelopeFactory().createTargetedEnvelope(
								target, outgoing[i]);
						m_log.logDebug("[" + m_ourServiceName + "]:"
								+ " Dispatching to: " + serviceName
								+ " with corrID: " + outgoing[i].getCorrelationId());
						dispatch.dispatch(dispatchEnv, qos);
					}
				}
			} catch (XQDispatchException  ex){
				ex.printStackTrace();
				throw new XQServiceException("Dispatch failed: " + ex.getMessage(), ex);
			} catch (Throwable ex){
				ex.printStackTrace();
				throw new XQServiceException("Dispatch failed: " + ex.getMessage(), ex);
			}
		}
		
		
		/**
		 * A one-step itinerary whose only exit endpoint is the temporary endpoint, so the step's
		 * output goes to this service's reply destination.
		 */
		protected ServiceAddressImpl createSingleServiceStepItinerary(
				String serviceName) throws XQAddressNotFoundException {
			ServiceAddressImpl serviceAddr = new ServiceAddressImpl(serviceName);
			serviceAddr.removeAllExitEndpoints();
			serviceAddr.addExitEndpoint(tmpEPAddress);					
			return serviceAddr;		
		}

		protected ProcessAddressImpl createSingleProcessStepItinerary(
				String processName) throws XQAddressNotFoundException {
			ProcessAddressImpl processAddr = new ProcessAddressImpl(processName);
			processAddr.removeAllExitEndpoints();
			processAddr.addExitEndpoint(tmpEPAddress);
			return processAddr;
		}		
	}
	
	/**
	 * Fills the namespace map from the comma separated prefix=uri list
	 * in the namespaces parameter.
	 * 
	 * @param config
	 * @throws XQServiceException 
	 * @throws XQMessageException 
	 */
	private static synchronized void populateNSMap(SplitConfig config) throws XQMessageException, XQServiceException{
		// Splits the parameter on commas and each entry on "=". For example, "=urn:a" is stored
		// under Constants.DEFAULT_PREFIX and "p=urn:b" is stored under "p". The method is static
		// synchronized because the map is shared by all instances.
		m_nameSpaces = config.getStringParameter(Constants.NAMESPACES)
				.split(",");
		if (m_nameSpaces.length > 0) {
			String tokens[] = new String[2];
			String prefix = "";
			String ns = "";
			for (int i = 0; i < m_nameSpaces.length; i++) {
				tokens = m_nameSpaces[i].trim().split("=");				
				if (tokens[1] != null) {
					if (tokens[0] == null || tokens[0].equals("")) {
						prefix = Constants.DEFAULT_PREFIX;
						ns = tokens[1];
						namespaseMap.put(prefix,ns);
					} else {
						namespaseMap.put(tokens[0], tokens[1]);					
					}
				}
			}	
		}
	}	
}
