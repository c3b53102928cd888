/*
 * Wraps one service invocation: it holds the platform service context and one incoming envelope,
 * forwards most platform calls to that context, and adds helpers for parameters, message parts,
 * headers, XPath and XSLT over the incoming message. Calls must follow the order constructor, then
 * initialize, then the helpers, then endServiceCall; initialize binds runtime parameters and moves
 * the envelope's addresses aside, and endServiceCall drops the context and unbinds those
 * parameters. Whole-message helpers share a lazily built XML view of the incoming message (headers
 * and parts) cached in incomingAsXML_, which every part-changing method resets. Per-part XPath
 * helpers instead parse the part's own string content into a fresh DOM through parseUntrusted.
 */
package com.bradetec.xq.service.xcbr.context.impl;

import com.bradetec.xq.XQAccessorFactory;
import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEndpointManager;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQLifeCycleManager;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQMitigationContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.context.ParameterDefinition;
import com.bradetec.xq.service.xcbr.context.ParameterDefinitions;
import com.bradetec.xq.service.xcbr.xmlstream.XMLAttributes;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamFactory;
import com.bradetec.xq.service.xcbr.xmlstream.XMLString;
import com.bradetec.xq.service.xcbr.xmlstream.XMLTagMarker;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import progress.message.jimpl.Queue;
import progress.message.jimpl.Topic;

/**
 * One instance can serve many invocations in turn, but only one at a time: every delegating method
 * goes through getServiceContext, which throws NullPointerException before initialize and again
 * after endServiceCall.
 */
public class InvocationContextImpl implements InvocationContext {

	private long startupTime_ = 0;
	/**
	 * Wall-clock milliseconds taken at the last initialize call and returned by getStartTime; it
	 * stays 0 until initialize has run once.
	 */
	private long initializeTime_ = 0;
	/**
	 * Null before initialize and after endServiceCall; getServiceContext turns that null into a
	 * NullPointerException with a message, while isInProcess reads the field without that check.
	 */
	private XQServiceContext serviceContext_;
	/**
	 * Envelope being processed; setIncoming strips its addresses, so the routing it carries
	 * afterwards is only what this class adds back.
	 */
	private XQEnvelope incoming_;
	/**
	 * Addresses the envelope carried when it was set, kept so addDefaultAddressesToIncoming and
	 * addIncomingToOutbox can restore them.
	 */
	private ArrayList incomingAddresses_;
	/**
	 * Cached whole-message XML built by getIncomingAsXML; null means it must be rebuilt, so any
	 * method that changes the message's parts resets it to null.
	 */
	private String incomingAsXML_;
	private XQLog log_;
	/**
	 * Optional; when null, every parameter getter and isParameterDefined throws "Parameter ... is
	 * not defined" instead of looking anything up.
	 */
	private ParameterDefinitions parameterDefinitions_;

	/**
	 * A null argument leaves the definitions unset, so parameter lookups throw and toXML falls
	 * back to an empty Parameters document.
	 */
	public InvocationContextImpl(ParameterDefinitions parameters)
			throws XQServiceException {
		if (parameters != null) {
			setParameterDefinitions(parameters);
		}
	}

	/**
	 * The fault and outgoing methods below forward straight to the current service context and
	 * share its lists, so they work only between initialize and endServiceCall.
	 */
	public void addFault(XQEnvelope env) {
		getServiceContext().addFault(env);
	}

	public void addFault(XQMessage msg) {
		getServiceContext().addFault(msg);
	}

	public void addOutgoing(XQEnvelope env) {
		getServiceContext().addOutgoing(env);
	}

	public void addOutgoing(XQMessage msg) {
		getServiceContext().addOutgoing(msg);
	}

	public void clearFaults() {
		getServiceContext().clearFaults();
	}

	public void clearOutgoing() {
		getServiceContext().clearOutgoing();
	}

	/**
	 * The getters from here on return the service context's own objects, passing through the same
	 * null check on the context.
	 */
	public XQAccessorFactory getAccessorFactory() {
		return getServiceContext().getAccessorFactory();
	}

	public int getCurrentListener() {
		return getServiceContext().getCurrentListener();
	}

	public XQDispatch getDispatcher() {
		return getServiceContext().getDispatcher();
	}

	public String getEntryEndpoint() {
		return getServiceContext().getEntryEndpoint();
	}

	/**
	 * Returns the envelope stored by initialize, not one read from the service context.
	 */
	public XQEnvelope getFirstIncoming() {
		return incoming_;
	}

	/**
	 * Returns the same stored envelope as getFirstIncoming; pushPart and addParts reach the
	 * current message through this call.
	 */
	public XQEnvelope getNextIncoming() {
		return incoming_;
	}

	public XQProcessContext getProcessContext() {
		return getServiceContext().getProcessContext();
	}

	public XQQualityofService getQoS() {
		return getServiceContext().getQoS();
	}

	public XQAddress getRMEAddress() {
		return getServiceContext().getRMEAddress();
	}

	/**
	 * Asks the service context, unlike the two incoming getters above, which use the stored
	 * envelope.
	 */
	public boolean hasNextIncoming() {
		return getServiceContext().hasNextIncoming();
	}

	public XQEndpointManager getEndpointManager() {
		return getServiceContext().getEndpointManager();
	}

	public XQAddressFactory getAddressFactory() {
		return getServiceContext().getAddressFactory();
	}

	public XQEnvelopeFactory getEnvelopeFactory() {
		return getServiceContext().getEnvelopeFactory();
	}

	public XQLifeCycleManager getLifeCycle() {
		return getServiceContext().getLifeCycle();
	}

	public XQLog getLog() {
		return getServiceContext().getLog();
	}

	public XQMessageFactory getMessageFactory() {
		return getServiceContext().getMessageFactory();
	}

	public XQParameters getParameters() {
		return getServiceContext().getParameters();
	}

	public XQMitigationContext getMitigationContext() {
		return getServiceContext().getMitigationContext();
	}

	/**
	 * Returns the process tracking ID, or an empty string when the service context has no process
	 * context.
	 */
	public String getProcessID() throws XQServiceException {
		String processID = "";

		if (isInProcess()) {
			processID = serviceContext_.getProcessContext().getTrackingID();
		}
		return processID;
	}

	/**
	 * Same pattern as getProcessID: the process name when inside a process, else an empty string.
	 */
	public String getProcessName() throws XQServiceException {
		String processName = "";

		if (isInProcess()) {
			processName = serviceContext_.getProcessContext().getName();
		}
		return processName;
	}

	/**
	 * Same pattern again for the current step name; empty string outside a process.
	 */
	public String getProcessStepName() throws XQServiceException {
		String processStepName = "";

		if (isInProcess()) {
			processStepName = serviceContext_.getProcessContext().getStepName();
		}
		return processStepName;
	}

	/**
	 * Throws only when no definitions were supplied at construction; otherwise the named
	 * definition is fetched and its value returned as stored, with any runtime values bound in
	 * setServiceContext.
	 */
	public String getParameter(String arg0) throws XQServiceException {
		if (parameterDefinitions_ != null) {
			ParameterDefinition parm = parameterDefinitions_.getParameter(arg0);
			return parm.getValue();
		} else {
			throw new XQServiceException("Parameter " + arg0 + " is not defined");
		}
	}

	/**
	 * The typed getters below share this shape; conversion from the stored value to boolean, int,
	 * long or string is done by the definition's own getter.
	 */
	public boolean getBooleanParameter(String arg0) throws XQServiceException {
		if (parameterDefinitions_ != null) {
			ParameterDefinition parm = parameterDefinitions_.getParameter(arg0);
			return parm.getBooleanParameter();
		} else {
			throw new XQServiceException("Parameter " + arg0 + " is not defined");
		}
	}

	public int getIntParameter(String arg0) throws XQServiceException {
		if (parameterDefinitions_ != null) {
			ParameterDefinition parm = parameterDefinitions_.getParameter(arg0);
			return parm.getIntParameter();
		} else {
			throw new XQServiceException("Parameter " + arg0 + " is not defined");
		}
	}

	public long getLongParameter(String arg0) throws XQServiceException {
		if (parameterDefinitions_ != null) {
			ParameterDefinition parm = parameterDefinitions_.getParameter(arg0);
			return parm.getLongParameter();
		} else {
			throw new XQServiceException("Parameter " + arg0 + " is not defined");
		}
	}

	public String getStringParameter(String arg0) throws XQServiceException {
		if (parameterDefinitions_ != null) {
			ParameterDefinition parm = parameterDefinitions_.getParameter(arg0);
			return parm.getStringParameter();
		} else {
			throw new XQServiceException("Parameter " + arg0 + " is not defined");
		}
	}

	/**
	 * True only when a definition exists for the name and its value is non-empty, so a value of ""
	 * gives false; any exception during the lookup also gives false instead of propagating.
	 */
	public boolean isParameterDefined(String arg0) throws XQServiceException {
		if (parameterDefinitions_ != null) {
			boolean parameterDefined = false;
			try {
				if (parameterDefinitions_.getParameter(arg0) != null) {
					ParameterDefinition parm = parameterDefinitions_.getParameter(arg0);
					if (parm!=null)
					{
						String parmValue = parm.getValue();
						parameterDefined = (parmValue != null && parmValue.length() > 0);
					}
					else
					{
						System.out.println("");
					}
				}
			} catch (Exception e) {
				parameterDefined = false;
			}
			return parameterDefined;
		} else {
			throw new XQServiceException("Parameter " + arg0 + " is not defined");
		}
	}

	/**
	 * Compiles the stylesheet text in arg0 and runs it over the whole-message XML (headers and
	 * parts under a message root), returning the transformed output as a string.
	 */
	public String executeXSLT(String arg0, Properties arg1)
			throws XQServiceException {
		try {
			TransformerFactory tFactory = null;
			Transformer transformer = null;
		    StringWriter writer = new StringWriter();
		    StreamResult result = new StreamResult(writer);
		    tFactory = TransformerFactory.newInstance();
		    transformer = tFactory.newTransformer(new StreamSource(new StringReader(arg0)));
		    StreamSource source = new StreamSource(new StringReader(getIncomingAsXML(null)));
		    transformer.transform(source,result);
			return writer.getBuffer().toString();
		} catch (Exception e) {
			// Shared error rule used by most methods here: an XQServiceException is rethrown
			// unchanged and any other exception is wrapped, so callers only need to handle the one
			// checked type.
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}

	public String executeXSLT(String arg0, Properties arg1, int arg2)
			throws XQServiceException {
		return null;
	}

	public String executeXSLT(String arg0, Properties arg1, String arg2)
			throws XQServiceException {
		return null;
	}

	/**
	 * Inserts arg0 as the first part and shifts the existing parts back; for parts [A, B] the
	 * result is [P, A, B].
	 */
	public void pushPart(XQPart arg0) throws XQServiceException {
		try {
			// Reset before the change because the cached XML lists parts in order and would be
			// stale after the insert.
			incomingAsXML_ = null;
			XQMessage msg = this.getNextIncoming().getMessage();
			// The parts are copied out first since removeAllParts would otherwise lose them; they
			// are re-added in their original order after the new part.
			ArrayList parts = new ArrayList();
			for (int i = 0; i < msg.getPartCount(); i++) {
				parts.add(msg.getPart(i));
			}
			msg.removeAllParts();
			msg.addPart(arg0);
			for (int i = 0; i < parts.size(); i++) {
				msg.addPart((XQPart)parts.get(i));
			}
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	public void movePart(int arg0, int arg1) throws XQServiceException {
		
	}
	public void movePart(String arg0, int arg1) throws XQServiceException {
		
	}
	/**
	 * Order matters: the context is set first so a null context fails before any other state
	 * changes and runtime parameters are bound, then the start time is taken, then the envelope is
	 * stored and its addresses moved aside.
	 */
	public void initialize(XQServiceContext serviceContext, XQEnvelope incoming) throws XQServiceException {

			this.setServiceContext(serviceContext);
			this.setInitializeTime();
			this.setIncoming(incoming);
	}
	/**
	 * Returns the time of the last initialize call, in milliseconds since the epoch.
	 */
	public long getStartTime() throws XQServiceException {
		return initializeTime_;
	}

	/**
	 * Drops the context so later delegating calls throw, and unbinds the runtime parameters that
	 * setServiceContext bound; the envelope and its cached XML stay until the next initialize
	 * replaces them.
	 */
	public void endServiceCall() throws XQServiceException {
		serviceContext_ = null;
		if (parameterDefinitions_ != null) {
			parameterDefinitions_.unsetRuntimeParameters();
		}
	}

	public void log(int arg0, String arg1) throws XQServiceException {
		getLog().logError(arg1);
	}
	private void setInitializeTime() throws XQServiceException {
		initializeTime_ = System.currentTimeMillis();
	}
	/**
	 * Rejects a null context, then binds the new context's runtime values into the parameter
	 * definitions; endServiceCall undoes that binding.
	 */
	private void setServiceContext(XQServiceContext serviceContext)
			throws XQServiceException {
		if (serviceContext == null) {
			throw new XQServiceException("Cannot initialize Invocation context with null service context");
		}
		serviceContext_ = serviceContext;
		if (parameterDefinitions_ != null) {

			parameterDefinitions_.setRuntimeParameters(serviceContext_);
		}
	}
	/**
	 * True when the service context exposes a process context.
	 */
	public boolean isInProcess() throws XQServiceException {
		boolean inProcess = false;

		if (serviceContext_.getProcessContext() != null) {
			inProcess = true;
		}
		return inProcess;
	}
	/**
	 * Single guard used by every delegating method; a missing context surfaces as
	 * NullPointerException with a fixed message rather than as XQServiceException.
	 */
	public XQServiceContext getServiceContext(){
		if (serviceContext_==null)
		{
			throw new NullPointerException("The Service execution context cannot be null");
		}
		return serviceContext_;
	}
	public void writeOutCurrentState(XMLOutputStream stream)
			throws XQServiceException {
	}
	private void setParameterDefinitions(ParameterDefinitions paramDefs)
			throws XQServiceException {
		parameterDefinitions_ = paramDefs;
	}
	/**
	 * Returns the definitions' own XML, or a fixed empty Parameters document when none were given.
	 */
	public String toXML() throws XQServiceException {
		String defaultPDs = null;
		if (parameterDefinitions_ != null) {
			defaultPDs = parameterDefinitions_.toXML();
		} else {
			defaultPDs = new String("<?xml version='1.0'?><Parameters/>");
		}
		return defaultPDs;
	}
	/**
	 * Maps each name in headerNames to msg's value for it; if getHeaderValue returns null for a
	 * name, Hashtable.put throws NullPointerException, which comes back wrapped in
	 * XQServiceException.
	 */
	public Hashtable getMessageHeaderValues(ArrayList headerNames, XQMessage msg) throws XQServiceException  {
		try {
			Hashtable headerValues = new Hashtable();
		for (int i = 0; i < headerNames.size(); i++) {
			headerValues.put(headerNames.get(i), msg.getHeaderValue((String)headerNames.get(i)));
		}
		return headerValues;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Collects the message's header names in iterator order into a new list, which can then be
	 * passed to getMessageHeaderValues.
	 */
	public ArrayList setMessageHeaderNames(XQMessage msg) throws XQServiceException  {
		try {
			ArrayList names = new ArrayList();
			Iterator iter = msg.getHeaderNames();
			while(iter.hasNext()) {
				names.add(iter.next());
			}
			return names;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Parses part arg1's string content into a namespace-aware DOM and evaluates arg0 against it
	 * as a boolean; a new XPath object is built on every call.
	 */
	public boolean executeXPathPredicate(String arg0, int arg1) throws XQServiceException  {
		try {
			boolean predicateResult = false;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			// XPathConstants.BOOLEAN yields a Boolean, which the cast unboxes; without a namespace
			// context, unprefixed steps match only elements in no namespace.
			predicateResult = (Boolean)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.BOOLEAN);
			return predicateResult;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * As the index overload, but with prefixes in arg0 resolved through context; a null context
	 * behaves like the overload without one.
	 */
	public boolean executeXPathPredicate(String arg0, NamespaceContext context, int arg1) throws XQServiceException  {
		try {
			boolean predicateResult = false;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			if (context!=null)
			{
				path.setNamespaceContext(context);
			}
			predicateResult = (Boolean)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.BOOLEAN);
			return predicateResult;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Returns the XPath string value of arg0 over part arg1, which is the text of the first
	 * matching node, or an empty string when nothing matches.
	 */
	public String executeXPathString(String arg0, int arg1) throws XQServiceException  {
		try {
			String result = null;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			result = (String)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.STRING);
			return result;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Same as the index overload, with the part chosen by name through the message.
	 */
	public String executeXPathString(String arg0, String arg1) throws XQServiceException  {
		try {
			String result = null;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			result = (String)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.STRING);
			return result;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Wraps the matched NodeList in a NodeSet; the nodes belong to a freshly parsed DOM, so
	 * changing them does not alter the message part.
	 */
	public org.apache.xpath.NodeSet executeXPathStatement(String arg0, int arg1) throws XQServiceException  {
		try {
			org.apache.xpath.NodeSet set = null;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			set = new org.apache.xpath.NodeSet((org.w3c.dom.NodeList)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.NODESET));
			return set;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	public org.apache.xpath.NodeSet executeXPathStatement(String arg0) throws XQServiceException {
		throw new XQServiceException("The method is not implemented");
	}
	/**
	 * Boolean XPath over the part named arg1, parsed the same way as the index overload.
	 */
	public boolean executeXPathPredicate(String arg0, String arg1) throws XQServiceException  {
		try {
			boolean predicateResult = false;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			predicateResult = (Boolean)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.BOOLEAN);
			return predicateResult;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Named-part overload that also resolves prefixes through context when it is non-null.
	 */
	public boolean executeXPathPredicate(String arg0, NamespaceContext context, String arg1) throws XQServiceException  {
		try {
			boolean predicateResult = false;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			if (context!=null)
			{
				path.setNamespaceContext(context);
			}
			predicateResult = (Boolean)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.BOOLEAN);
			return predicateResult;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	public boolean executeXPathPredicate(String arg0) throws XQServiceException  {
		try {
			boolean predicateResult = false;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			InputSource inpSource = new InputSource(new StringReader(getIncomingAsXML(null)));
			System.out.println("Inbound Document ---");
			System.out.println(inpSource);
			predicateResult = (Boolean)path.evaluate(arg0, inpSource,
					XPathConstants.BOOLEAN);
			return predicateResult;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Whole-message predicate with prefixes in arg0 resolved through context when it is non-null.
	 */
	public boolean executeXPathPredicate(String arg0, NamespaceContext context) throws XQServiceException  {
		try {
			boolean predicateResult = false;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();			
			if (context!=null)
			{
				path.setNamespaceContext(context);
			}
			InputSource inpSource = new InputSource(new StringReader(getIncomingAsXML(context)));
			System.out.println("Inbound Document ---");
			System.out.println(inpSource);
			predicateResult = (Boolean)path.evaluate(arg0, inpSource,
					XPathConstants.BOOLEAN);
			return predicateResult;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	
	/**
	 * Node-set evaluation over the part named arg1; the nodes come from a fresh parse, as in the
	 * index overload.
	 */
	public org.apache.xpath.NodeSet executeXPathStatement(String arg0, String arg1) throws XQServiceException  {
		try {
			org.apache.xpath.NodeSet set = null;
			XPathFactory factory = XPathFactory.newInstance();
			XPath path = factory.newXPath();
			set = new org.apache.xpath.NodeSet((org.w3c.dom.NodeList)path.evaluate(arg0, parseUntrusted(getMessagePartAsString(arg1)), XPathConstants.NODESET));
			return set;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * An index of -1 selects the last part, so with three parts getPart(-1) returns index 2; any
	 * other index is passed to the message unchanged.
	 */
	public XQPart getPart(int arg0) throws XQServiceException  {
		try {
			XQPart part = null;
			if (arg0==-1)
			{
				part = getLastPart();
			}
			else
			{
				part = this.incoming_.getMessage().getPart(arg0);
			}
			return part;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * -1 removes the last part, as in getPart; the result is true whenever the message's
	 * removePart returns without throwing, and the cached XML is reset first.
	 */
	public boolean removePart(int arg0) throws XQServiceException  {
		try {
			boolean removed=false;
			incomingAsXML_ = null;
			if (arg0==-1)
			{
				this.incoming_.getMessage().removePart(getLastPartIndex());
				removed=true;
			}
			else
			{
				this.incoming_.getMessage().removePart(arg0);
				removed=true;
			}
			return removed;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * False as soon as one part has a null or empty content ID, though the loop still visits every
	 * part; a message with zero parts gives true.
	 */
	public boolean areAllPartsNamed() throws XQServiceException
	{
		try {
			boolean allPartsNamed = true;
			// if any part has no name then return false;
			for(int i = 0; i < incoming_.getMessage().getPartCount(); i++)
			{
				XQPart xqpart = this.getPart(i);
				if(xqpart.getContentId() == null || xqpart.getContentId().length() == 0)
					allPartsNamed = false;
			}
			return allPartsNamed;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Removes by name through the message and resets the cached XML; true unless the call throws.
	 */
	public boolean removePart(String arg0) throws XQServiceException  {
		try {
			boolean removed=false;
			incomingAsXML_ = null;
			incoming_.getMessage().removePart(arg0);
			removed=true;			
			return removed;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Last part is at index partCount - 1; getPart(-1) and removePart(-1) rely on these two
	 * helpers.
	 */
	private XQPart getLastPart() throws XQServiceException  {
		try {
			return incoming_.getMessage().getPart(incoming_.getMessage().getPartCount()-1);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	private int getLastPartIndex() throws XQServiceException  {
		try {
			return incoming_.getMessage().getPartCount()-1;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Looks the part up by name through the message; what an unknown name returns depends on the
	 * message's getPart.
	 */
	public XQPart getPart(String arg0) throws XQServiceException  {
		try {
			return this.incoming_.getMessage().getPart(arg0);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Resolves the part by index, then applies the shared raw-or-wrapped rule of the XQPart
	 * overload.
	 */
	public String getMessagePartAsXML(int arg0, boolean arg1) throws XQServiceException {
		try {
			return getMessagePartAsXML(incoming_.getMessage().getPart(arg0),arg1);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Resolves the part by name, then applies the same rule as the index overload.
	 */
	public String getMessagePartAsXML(String arg0, boolean arg1) throws XQServiceException {
		try {
			return getMessagePartAsXML(incoming_.getMessage().getPart(arg0),arg1);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * When arg1 is true and the content is a String starting with "<", the raw content is
	 * returned; otherwise a part element with id and type attributes is built around the escaped
	 * text, so "a<b" with arg1 true is still wrapped because it does not start with "<".
	 */
	public String getMessagePartAsXML(XQPart part, boolean arg1) throws XQServiceException {
		Object partContent = part.getContent();
		String messageXML = null;

		// Only String content is kept; any other content type leaves messageXML null and yields an
		// empty part element.
		if (partContent != null)
		{
			if (partContent instanceof String)
			{
				messageXML = (String) partContent;
			}
		}
		String contentId = part.getContentId();
		String contentType = part.getContentType();
		if (arg1==true && messageXML!=null)
		{
			if (messageXML.startsWith("<") == true)
			{
				return messageXML;
			}
		}
		try {
			XMLOutputStream docstream = XMLOutputStreamFactory.create();
			docstream.startDocument();
			docstream.startTag("part");
			docstream.addAttribute("id", contentId);
			docstream.addAttribute("type", contentType);
			if (messageXML != null) {
				docstream.writeTagData(XMLString
						.convertStringToXML(messageXML));
			}
			docstream.endTag();
			docstream.endDocument();
			return docstream.toString();
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Casts the part's content to String, so non-string content raises ClassCastException, which
	 * is wrapped in XQServiceException; the XPath helpers feed this result to the parser.
	 */
	public String getMessagePartAsString(int arg0) throws XQServiceException {
		try {
			String data = null;
			data = (String)incoming_.getMessage().getPart(arg0).getContent();
			return data;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	public String getMessagePartAsString(String arg0) throws XQServiceException {
		try {
			String data = null;
			data = (String)incoming_.getMessage().getPart(arg0).getContent();
			return data;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Any exception from the lookup, such as an index out of range, is read as "not present"
	 * rather than thrown.
	 */
	public boolean isPartPresent(int arg0) throws XQServiceException {
		try {
			boolean isPresent = false;
			if (incoming_.getMessage().getPart(arg0) != null)
				isPresent = true;
			return isPresent;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Named variant: true only when the message returns a non-null part for arg0; any exception
	 * gives false.
	 */
	public boolean isPartPresent(String arg0) throws XQServiceException {
		try {
			boolean isPresent = false;
			if (incoming_.getMessage().getPart(arg0) != null)
				isPresent = true;
			return isPresent;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the header value's toString, or null when the header is absent or the read fails;
	 * the header is fetched twice, once in isMessagePropertyDefined and once here.
	 */
	public String getMessagePropertyValue(String arg0) throws XQServiceException {
		String value = null;
		if (isMessagePropertyDefined(arg0))
		{
			try
			{
				value = this.incoming_.getMessage().getHeaderValue(arg0).toString();
			}
			catch (Exception e)
			{
				value = null;
			}
		}
		return value;
	}
	/**
	 * True when the header value is non-null; exceptions from the message count as "not defined".
	 */
	public boolean isMessagePropertyDefined(String arg0)
			throws XQServiceException {
		boolean isMessagePropertyDefined=false;
		try {
			if (this.incoming_.getMessage().getHeaderValue(arg0) != null)
				isMessagePropertyDefined = true;
		} catch (Exception e) {
			isMessagePropertyDefined=false;
		}
		return isMessagePropertyDefined;
	}

	/**
	 * Applies the same raw-or-wrapped rule as getMessagePartAsXML: raw when arg1 is true and the
	 * value starts with "<", otherwise a header element with a name attribute and escaped text.
	 */
	public String getMessagePropertyAsXML(String arg0, boolean arg1) throws XQServiceException {
		String propertyContent=getMessagePropertyValue(arg0);
		if (arg1==true && propertyContent!=null)
		{
			if (propertyContent.startsWith("<"))
			{
				return propertyContent;
			}
		}
		try {
			XMLOutputStream stream = XMLOutputStreamFactory.create();
			stream.startDocument();
			stream.startTag("header");
			String headerName = arg0;
			stream.addAttribute("name", headerName);
			incoming_.getMessage().getHeaderValue(
					headerName);
			if (propertyContent != null) {
				stream.writeTagData(XMLString
						.convertStringToXML(propertyContent));
			}
			stream.endTag();
			stream.endDocument();
			return stream.toString();
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	public String getXQMessageAsXML(int arg0) throws XQServiceException {
		if (arg0==-1)
		{
			return getIncomingAsXML(null);
		}
		return getIncomingAsXML(null);
	}
	/**
	 * Copies the envelope's addresses into incomingAddresses_ before clearing them, so routing
	 * restarts empty and the originals can be restored; the cache is reset because the message has
	 * changed.
	 */
	private void setIncoming(XQEnvelope incoming) throws XQServiceException {
		incoming_ = incoming;
		incomingAsXML_ = null;
		incomingAddresses_ = new ArrayList();
		Iterator it = incoming.getAddresses();
		while (it.hasNext())
		{
			incomingAddresses_.add(it.next());
		}
		// Must follow the copy loop; clearing first would lose the addresses that
		// addDefaultAddressesToIncoming restores.
		incoming.clearAddresses();
	}
	/**
	 * Adds to the envelope's current addresses, which after setIncoming start empty.
	 */
	public void addAddressToIncoming(XQAddress address)
	{
		incoming_.addAddress(address);
	}
	/**
	 * Re-adds the addresses saved by setIncoming; if addAddressToIncoming was also called, both
	 * sets end up on the envelope.
	 */
	public void addDefaultAddressesToIncoming()
	{
		incoming_.addAddresses(incomingAddresses_);
	}
	/**
	 * Falls back to the original addresses only when none were added since initialize: an envelope
	 * that arrived with [Q1] is sent to Q1, but after addAddressToIncoming(Q2) it goes only to Q2.
	 */
	public void addIncomingToOutbox()
	{
		if (!incoming_.getAddresses().hasNext())
		{
			addDefaultAddressesToIncoming();
		}
		addOutgoing(incoming_);
	}
	/**
	 * Builds the message element with headers then parts once and reuses it until a part-changing
	 * method here resets the cache; changes made directly on a part obtained from getPart are not
	 * seen until the cache is reset.
	 */
	private String getIncomingAsXML(NamespaceContext context) throws XQServiceException {
		try {
			if (incomingAsXML_ == null) {
				XMLOutputStream docstream = XMLOutputStreamFactory.create();
				docstream.startDocument();
				docstream.startTag("message");
				addHeaders(docstream);
				addParts(docstream);
				docstream.endTag();
				docstream.endDocument();
				incomingAsXML_ = docstream.toString();
			}
			return incomingAsXML_;
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Each header becomes a header element with a name attribute; the marker taken first lets
	 * closeTags close everything opened here, including the headers element.
	 */
	private void addHeaders(XMLOutputStream docStream) throws XQServiceException  {
		try {
			XMLTagMarker marker = docStream.getTagMarker();
			docStream.startTag("headers");
			Iterator iter = incoming_.getMessage().getHeaderNames();

			while (iter.hasNext()) {
				docStream.startTag("header");
				String headerName = (String) iter.next();
				docStream.addAttribute("name", headerName);
				Object information = incoming_.getMessage().getHeaderValue(
						headerName);
				
				if (information != null) {
					String informationString = information.toString();
						// Values starting with "<?" have everything up to and including the first
						// "?>" removed, so "<?xml version='1.0'?><a/>" is written as "<a/>" and no
						// declaration appears mid-document; other "<" values are inserted raw and
						// the rest are escaped.
						if (informationString.startsWith("<")) {
							if (informationString.startsWith("<?"))
							{
								docStream.writeTagData(informationString.substring(informationString.indexOf("?>")+2));
							}
							else
							{
								docStream.writeTagData(informationString);
							}
						} else {
							docStream.writeTagData(XMLString
									.convertStringToXML(informationString));
					}
				}
				docStream.endTag();
			}
			docStream.endTag();
			docStream.closeTags(marker);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}

	private void addProcessContext(XMLOutputStream docStream) throws XQServiceException 
	{
		try {
			XMLTagMarker marker = docStream.getTagMarker();
			docStream.writeTag(null, "CurrentListener", null,
					getServiceContext().getCurrentListener());
			if (isInProcess()) {
				XQProcessContext pContext = getServiceContext()
						.getProcessContext();
				docStream.writeTag(null, "ProcessName", null, pContext.getName());
				docStream.writeTag(null, "Description", null, pContext
						.getDescription());
				docStream.writeTag(null, "QOS", null, Integer.toString(pContext
						.getQoS()));
				docStream.writeTag(null, "StepName", null, pContext
						.getStepName());
				docStream.writeTag(null, "StepType", null, pContext
						.getStepType());
				docStream.writeTag(null, "TrackingID", null, pContext
						.getTrackingID());
				docStream.writeTag(null, "TrackingLevel", null, pContext
						.getTrackingLevel());
				docStream.writeTag(null, "TTL", null, pContext.getTTL());
				docStream.startTag("RME");
				docStream.writeTag(null, "Address", null, pContext.getRMEAddress()
						.getName());
				docStream.writeTag(null, "Type", null, pContext.getRMEAddress().getType());
				docStream.endTag();
				docStream.startTag("Fault");
				docStream.writeTag(null, "Address", null, pContext.getFaultAddress()
						.getName());
				docStream.writeTag(null, "Type", null, pContext.getFaultAddress()
						.getType());
				docStream.endTag();

				docStream.startTag("NextAddresses");
				Iterator nextAddresses = pContext.getNextAddresses();
				XQAddress nextAddress;
				while (nextAddresses.hasNext()) {
					nextAddress = (XQAddress) nextAddresses.next();
					docStream.startTag("NextAddress");
					docStream.writeTag(null, "Address", null, nextAddress
							.getName());
					docStream.writeTag(null, "Type", null, nextAddress.getType());
					docStream.endTag();
				}
				docStream.endTag();

				docStream.startTag("ExitEndpoints");
				Iterator exitAddresses = pContext.getExitEndpoints();
				XQAddress exitAddress;
				while (exitAddresses.hasNext()) {
					exitAddress = (XQAddress) exitAddresses.next();
					docStream.startTag("ExitAddress");
					docStream.writeTag(null, "Address", null, exitAddress
							.getName());
					docStream.writeTag(null, "Type", null, exitAddress.getType());
					docStream.endTag();
				}
				docStream.endTag();
			}
			docStream.closeTags(marker);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	/**
	 * Writes one part element per part with type and id attributes, using the same content rule as
	 * addHeaders; non-string or null content leaves an empty element.
	 */
	private void addParts(XMLOutputStream docStream) throws XQServiceException {
		try {
			XMLTagMarker marker = docStream.getTagMarker();
			docStream.startTag("parts");
			XQMessage msg = getNextIncoming().getMessage();
			for (int i = 0; i < msg.getPartCount(); i++) {
				try {
					XQPart part = msg.getPart(i);
					// A marker per part so closeTags can end the part element, which is not closed
					// with endTag.
					XMLTagMarker partMarker = docStream.getTagMarker();
					docStream.startTag("part");
					docStream.addAttribute("type", part.getContentType());
					docStream.addAttribute("id", part.getContentId());
					Object cnt = part.getContent();
					if (cnt != null) {
						if (cnt instanceof String) {
							String content = (String) cnt;
							// A leading "<?" prolog is cut up to the first "?>", other markup is
							// inserted raw, and plain text is escaped by convertStringToXML.
							if (content.startsWith("<")) {
								if (content.startsWith("<?"))
								{
									docStream.writeTagData(content.substring(content.indexOf("?>")+2));
								}
								else
								{
									docStream.writeTagData(content);
								}
							} else {
								docStream.writeTagData(XMLString
										.convertStringToXML(content));
							}
						}
					}
					docStream.closeTags(partMarker);
				} catch (Exception e) {
					if (e instanceof XQServiceException) {
						throw ((XQServiceException) e);
					} else {
						throw new XQServiceException(e);
					}
				}
			}
			docStream.closeTags(marker);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	private void writeOutHeaderProperty(XMLOutputStream docStream, String arg0, Object arg1)
			throws XQServiceException {
		try {
			XMLTagMarker marker = docStream.getTagMarker();
			docStream.startTag("Property");
			docStream.addAttribute("Name", arg0);
			if (arg1 != null) {
				if (arg1 instanceof Boolean) {
					Boolean thisValue = (Boolean) arg1;
					docStream.addAttribute("type", "boolean");
					docStream.writeTagData(thisValue.toString());
				} else if (arg1 instanceof String) {
					String thisValue = (String) arg1;
					docStream.addAttribute("type", "string");
					docStream.writeTagData(thisValue);
				} else if (arg1 instanceof java.lang.Long) {
					Long thisValue = (Long) arg1;
					docStream.addAttribute("type", "long");
					docStream.writeTagData(thisValue.toString());
				} else if (arg1 instanceof java.lang.Integer) {
					Integer thisValue = (Integer) arg1;
					docStream.addAttribute("type", "int");
					docStream.writeTagData(thisValue.toString());
				} else if (arg1 instanceof java.lang.Short) {
					Short thisValue = (Short) arg1;
					docStream.addAttribute("type", "short");
					docStream.writeTagData(thisValue.toString());
				} else if (arg1 instanceof java.lang.Float) {
					Float thisValue = (Float) arg1;
					docStream.addAttribute("type", "float");
					docStream.writeTagData(thisValue.toString());
				} else if (arg1 instanceof java.lang.Double) {
					Double thisValue = (Double) arg1;
					docStream.addAttribute("type", "double");
					docStream.writeTagData(thisValue.toString());
				} else if (arg1 instanceof Topic) {
					Topic thisValue = (Topic) arg1;
					docStream.addAttribute("type", "Topic");
					docStream.writeTagData(thisValue.getTopicName());
				} else if (arg1 instanceof Queue) {
					Queue thisValue = (Queue) arg1;
					docStream.addAttribute("type", "Queue");
					docStream.writeTagData(thisValue.getQueueName());
				} else {
					throw new XQServiceException(
							"Unknown handler for message property " + arg0
									+ " of type " + arg1.getClass().getName());
				}
			}
			docStream.closeTags(marker);
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	private void getXMLContent(String content,
			XMLOutputStream documentStream) throws XQServiceException {
		try {
			StringTokenizer token = new StringTokenizer(content, "\n");
			String contentLine;
			int lineNumber = 1;
			documentStream.startTag("Document");
			while (token.hasMoreTokens()) {
				contentLine = (String) token.nextElement();
				contentLine.trim();
				XMLAttributes lineAttrs = new XMLAttributes();
				lineAttrs.addAttribute("lineNumber", Integer.toString(lineNumber));
				documentStream.writeTag(null, "Line", null, contentLine);
				lineNumber++;
			}
			documentStream.endTag();
		} catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw ((XQServiceException) e);
			} else {
				throw new XQServiceException(e);
			}
		}
	}
	public String getFileFromDS(String arg0) throws XQServiceException {
		return null;
	}
	/**
	 * Parses a string into a namespace-aware DOM; the entity resolver answers every external
	 * entity or DTD reference with empty input, so nothing is fetched from outside the string
	 * while parsing.
	 */
	private Document parseUntrusted(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return db.parse(new InputSource(new StringReader(xml)));
	}
	
}
