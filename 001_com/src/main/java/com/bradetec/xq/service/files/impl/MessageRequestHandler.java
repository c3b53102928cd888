package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQCloneable;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQDispatchException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IComponentProviderBase;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IServiceContextProvider;
import com.bradetec.xq.service.files.components.ComponentEvent;
import com.bradetec.xq.service.files.components.ComponentNotificationEvent;
import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentCallback;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentListener;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.IDispatchableToken;
import com.bradetec.xq.service.util.ILogHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * MessageRequestHandler represents the base class for "delegation-based" message processing.
 */
public class MessageRequestHandler implements IMessageRequestHandler, IServiceContextProvider
{
	
	// FIELDS
	protected static final IDestinationAddress[] EMPTY_DESTINATIONS_ARRAY = new IDestinationAddress[0];
	protected XQEnvelope currentEnvelope;
	protected XQServiceContext serviceContext;
	protected XQInitContext initialContext;
	protected boolean currentEnvelopeIsLastOrOnly;
	protected IFileServiceConfiguration configuration;
	protected XQLog log;
	protected IComponentListener processMonitor;
	protected IComponentCallback callbackObject;
	protected List componentEntries;
	protected List listeners;
	protected IComponent runningComponent;
	protected ILogHandler logHandler;
	protected XQQualityofService QoS;
	
	// CONSTRUCTORS
	public MessageRequestHandler()
	{
		// construct() runs from the base constructor, so a subclass override runs before that
		// subclass's own field initializers.
		construct();
	}
	
	/**
	 * Constructor with a log.
	 * <p>
	 * @param xqlog XQLog
	 */
	public MessageRequestHandler(XQLog xqlog)
	{
		construct();
		// The log is set after construct(), so construct() always sees a null log.
		log = xqlog;
		logHandler = new XQLogHandler(xqlog);
	}
	/**
	 * Performs initialization;
	 */
	protected void construct()
	{
		// Defaults: a single envelope, no components or listeners, AT_LEAST_ONCE delivery.
		currentEnvelopeIsLastOrOnly = true;
		componentEntries = new LinkedList();
		listeners = new LinkedList();
		QoS = XQQualityofService.AT_LEAST_ONCE;
	}
	
	/**
	 * Handles the current envelope by running the first component.
	 * <p>
	 * @return boolean
	 */
	protected boolean processCurrentEnvelope()
	{
		// if no component entries, nothing can be done
		if (null == componentEntries)
			return false;
		
		// if no component entries, nothing can be done
		if (componentEntries.isEmpty())
			return false;
			
        // run the first component entry
		return runComponent(0, null);
	}

    /**
     * Allows additions to the list of clients that are interested in handler events.
     * <p> 
     * @param listener IMessageRequestHandlerListener
     */
    public void addMessageRequestHandlerListener(IMessageRequestHandlerListener listener) 
	{
        // Duplicates, by equals, are ignored so a listener is notified once per event.
        if (!listeners.contains(listener))
			listeners.add(listener);
    }

    /**
     * Allows removal from list of clients that are interested in handler events.
     * <p> 
     * @param listener IMessageRequestHandlerListener
     */
    public void removeMessageRequestHandlerListener(IMessageRequestHandlerListener listener)
	{
        listeners.remove(listener);
    }     
	
    /**
     * Sends handler events to all clients that are interested.
     * <p> 
     * @param event MessageHandlerEvent
     */
    protected void fireHandlerEvent(MessageHandlerEvent event)
    {        
        IMessageRequestHandlerListener listener = null;
        // The list is iterated directly, so a listener that adds or removes listeners while
        // handling an event causes a ConcurrentModificationException.
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            listener = (IMessageRequestHandlerListener)iter.next();
            listener.messageRequestHandlerEventOccurred(event);
        }        
    }    
    
    /** 
     * Initializes this handler for a message request.
     * <p> 
     * @param currentEnvelope XQEnvelope
     * @param initialContext XQInitContext
     * @param serviceContext XQServiceContext
     */
	public void initializeHandler(XQEnvelope currentEnvelope, XQInitContext initialContext, XQServiceContext serviceContext)
	{
		this.initialContext = initialContext;
		this.serviceContext = serviceContext;
		this.currentEnvelope = currentEnvelope;

		if (serviceContext != null)
		{
			XQProcessContext procCtx = serviceContext.getProcessContext();
			if (procCtx != null)
			{
				// A process context's QoS takes precedence over the service context's own QoS.
				XQQualityofService sqos = XQQualityofService.valueOf(procCtx.getQoS());
				setQoS(sqos);
			}
			else
			{
				// no process context - just use the service based one
				setQoS(serviceContext.getQoS());
			}
		}
		
		// A log passed to the constructor or to setLog wins; the initial context's log is used
		// only when none is set.
		if (null == this.log)
		{
			this.log = this.initialContext.getLog();
		}
		
	}

    /** 
     * Configures this object for handling requests.
     * <p> 
     * @param configuration IFileServiceConfiguration
     * @return boolean
     */
    public boolean configureHandler(IFileServiceConfiguration configuration)
	{
		logDebug("Entered MessageRequestHandler.assignComponents");
		// set configuration reference
		this.configuration = configuration;
		// Entries are cleared first so reconfiguring replaces the sequence instead of appending to
		// it.
		componentEntries.clear();

		IServiceExtensionProvider provider = null;
		IServiceExtension extension = null;
		IComponent component = null;
		IComponentConfiguration componentConfiguration = null;
		// assign component CLASS and a CONFIGURATION to a component for running
		
		Class compProvided = null;
		int compCount = 0;
		Iterator iter =  this.configuration.getComponentProviders().iterator();
		logDebug("About to iterate through providers");
		while (iter.hasNext())
		{
			provider = (IServiceExtensionProvider)iter.next();
			if (null == provider)
				logDebug("Found Null provider!");
			else
				logDebug("Found provider of class:" + provider.getClass().getName());
				
			compProvided = provider.getProvidedClass();
			if (null == compProvided)
			{
				logDebug("Provided Class object is null");
			}
			else
			{
				logDebug("Provided Class object:" + compProvided.getName());
				// A provider is used only if both its declared class and the instance it creates
				// are IComponent; others are skipped with a debug line.
				if (!IComponent.class.isAssignableFrom(compProvided))
				{
					logDebug("Provided Class not assignable to IComponent, skip provider");
				}
				else
				{
					extension = provider.createInstance();
					if (!(extension instanceof IComponent))
					{
						logDebug("Instance created not instanceof IComponent, skip provider");
					}
					else
					{
						logDebug("Created instance of extension class:" + extension.getClass().getName());
						component = (IComponent)extension;
						// set component ID (used, for example, in the callback logic to find the next component in the sequence
						String id = String.valueOf(compCount);
						// The ID is the decimal position counter, e.g. "2". getComponentIndex
						// parses it back and getNextComponentIndex adds one, so a callback from
						// component "2" runs entry 3, or ends the sequence when the list holds
						// three entries.
						component.setComponentId(id);
						// add the standard listener for this component
						component.addComponentListener(getProcessMonitor());
						// set the standard callback object for this component
						component.setCallbackObject(getCallbackObject());				
						
						ComponentEntry entry = new ComponentEntry();
						// add component entry
						entry.setComponent(component);
						
						// set the component configuration from the provider
						if (provider instanceof IComponentProviderBase)
						{
							logDebug("Provider instanceof IComponentProvider, setting componentConfiguration into provider");
							componentConfiguration = ((IComponentProviderBase)provider).getComponentConfiguration();
							entry.setComponentConfiguration(componentConfiguration);
						}
						else
						{
							logDebug("Provider NOT instanceof IComponentProvider, setting componentConfiguration to null in provider");
							componentConfiguration = null;
							entry.setComponentConfiguration(componentConfiguration);					
						}
						// everything is okay so far - ADD this entry
						logDebug("Adding entry");
						componentEntries.add(entry);
						// allow subclasses to perform additional init on component config
						performAdditionalComponentConfigInitialization(compCount, componentConfiguration);						
						// increment component count, so that IDs stay the positions in the list
						compCount++;
					}
				}
			}
		}
		logDebug("Number of component entries: " + componentEntries.size());
		logDebug("Exited MessageRequestHandler.assignComponents");
		// Always returns true, even when no component was added; runHandler then does nothing.
		return true;
	}

	/**
	 * Begins running the current component sequence.
	 */
	public void runHandler()
	{
		logDebug("Entered MessageRequestHandler.runHandler");
		boolean retVal = false;
		// if no component entries, nothing can be done
		if (null == componentEntries)
		{
			logDebug("Exited MessageRequestHandler.runHandler, returning false, null componentEntries");
			return;
		}
		
		// if no component entries, nothing can be done
		if (componentEntries.isEmpty())
		{
			logDebug("Exited MessageRequestHandler.runHandler, returning false, empty componentEntries");
			return;
		}		
		// need to be able to run the first component
		logDebug("About to run component index: 0");
        // run the first component entry
		retVal = runComponent(0, null);
		
		logDebug("Exited MessageRequestHandler.runHandler, returning:" + String.valueOf(retVal));
	}
	
    /** 
     * Resets this object for subsequent runs and aborts a running component.
     */
    public void resetHandler() 
	{	
		// Listeners, log, log handler, QoS, process monitor and callback object survive a reset;
		// only per-request state is dropped.
		componentEntries.clear();
		configuration = null;
		currentEnvelope = null;
		initialContext = null;
		currentEnvelopeIsLastOrOnly = true;
		serviceContext = null;
		// abort is called before the reference is dropped, so a component still inside init or run
		// is told to stop.
		if (null != runningComponent)
			runningComponent.abort();
		runningComponent = null;
    }

    /**
     * Does nothing by default; subclasses may override.
     */
	public void cleanupLastRun()
    {
    }
	
	/**
	 * Logs a debug message if a log is set.
	 * <p>
	 * @param string String
	 */
	protected void logDebug(String string)
	{
		if (null != log)
			log.logDebug(string);
	}
	
	/**
	 * Creates the appropriate RUN token for the component and it's index.
	 * <p> 
	 * @param componentIndex int
	 * @return IComponentToken
	 */
	protected IComponentToken createRunTokenForIndex(int componentIndex, IComponentConfiguration currentConfig, IComponentCallbackToken previousToken)
	{
		// index must be within range
		if (componentIndex < 0 || componentIndex >= componentEntries.size()) 
			return IComponentToken.NOT_UNDERSTANDABLE_TOKEN;
		ComponentEntry nextEntry = (ComponentEntry)componentEntries.get(componentIndex);
		if (null == nextEntry)
			return IComponentToken.NOT_UNDERSTANDABLE_TOKEN;
		
		IComponent nextComponent = nextEntry.getComponent();
		if (null == nextComponent)
			return IComponentToken.NOT_UNDERSTANDABLE_TOKEN;
		
		IComponentToken token = previousToken;

		// Only the first component, reached with no previous token, gets the default first-run
		// token. Every later component is offered the callback token of the one before it, and the
		// component decides what it can use.
		if (0 == componentIndex && null == token)
		{
			token = createDefaultFirstRunToken();
		}
		// always hand it off to the component, if it can't do anything, return this component's "not understandable token"
		return nextComponent.getUnderstoodRunToken(token);
	}
	
	/**
	 * Dispatches a status event to the configured status destinations.
	 * <p> 
	 * @param event ComponentNotificationEvent
	 * @return int
	 */
	public int dispatchStatusEvent(ComponentNotificationEvent event)
	{
		// Returns how many destinations got an envelope: exit destinations plus those whose
		// address resolved. It does not reflect whether dispatch succeeded, and it is 0 when the
		// message part cannot be built. Example: two exit, one service and one unresolvable
		// destination give one default envelope, one targeted envelope with one address,
		// invalidCount 1 and a return of 3.
		XQMessage msgToSend = getContext().getMessageFactory().createMessage();
		String outContentType = "text/xml";
		String outtext = event.getXmlNotification();
		try
		{
			logDebug("About to create and add part to message");
			// The notification XML is sent as a single text/xml part.
			msgToSend.addPart(msgToSend.createPart(outtext, outContentType));
			logDebug("Added part to message, about to set message to envelope");
			logDebug("Finished setting message to envelope");
		}
		catch (XQMessageException ex)
		{
			logDebug("Exception XQMessageException occurred: " + ex.getMessage());
			ex.printStackTrace();
			logDebug("Exiting createDispatchEnvelope, returnung null");
			return 0;
		}
		XQEnvelopeFactory envelopeFactory = getContext().getEnvelopeFactory();

		XQEnvelope unicastEnvelope = null;
		XQEnvelope multicastEnvelope = null;
		int validCount = 0;
		int invalidCount = 0;

		IDestinationAddress[] addresses;
		XQAddress address;
		addresses = this.getStatusDestinations();
		if (addresses != null)
		{
			for (int i = 0; i < addresses.length; i++)
			{
				IDestinationAddress da = addresses[i];
				if (da.isExit())
				{
					// All exit destinations share one default envelope, so several exit entries
					// still produce a single message.
					if (unicastEnvelope == null)
					{
						unicastEnvelope = envelopeFactory.createDefaultEnvelope();
					}
					validCount++;
				}
				else
				{
					address = null;
					try
					{
						address = this.createAddressFor(da);
					}
					catch (XQAddressNotFoundException ex2)
					{
						logDebug("could not generate address for destination: " + da.toString()); 
						ex2.printStackTrace();
					}
					if (address == null)
					{
						invalidCount++;
					}
					else
					{
						// Every resolved address goes into one targeted envelope; the first
						// creates it and later ones are added to it.
						if (multicastEnvelope == null)
						{
							multicastEnvelope = envelopeFactory.createTargetedEnvelope(address);
						}
						else
						{
							multicastEnvelope.addAddress(address);
						}
						validCount++;
					}
				}
			}
		}
		if (unicastEnvelope == null && multicastEnvelope == null)
		{
			if (invalidCount == 0)
			{
				// no destinations were specified - see if we can use the default exit channel
				if (0 != 0)
				{
					unicastEnvelope = envelopeFactory.createDefaultEnvelope();
				}
				else
				{
					logDebug("cannot send status messages: no destinations specified");
				}
			}
			else
			{
				logDebug("cannot send status messages: no valid destinations specified");
			}
		}

		if (unicastEnvelope != null)
		{
			unicastEnvelope.setMessage(msgToSend);
			if (multicastEnvelope != null)
			{
				// When both envelopes exist, the targeted one gets a clone so the two never share
				// a message object; the default envelope keeps the original.
				msgToSend = (XQMessage)((XQCloneable)msgToSend).clone();
			}
		}

		if (multicastEnvelope != null)
		{
			multicastEnvelope.setMessage(msgToSend);
		}

		XQDispatch dispatch = getContext().getDispatcher();
		try
		{
			if (serviceContext != null && unicastEnvelope != null)
			{
				// try to send status message using service context
				serviceContext.addOutgoing(unicastEnvelope);
				// Cleared after handing it to the service context so the dispatch below does not
				// send it a second time.
				unicastEnvelope = null;
			}
			if (unicastEnvelope != null)
			{
				logDebug("no service context for outbox envelope - dispatching instead");
				// Without a service context the default envelope is dispatched directly at the
				// handler's QoS.
				dispatch.dispatch(unicastEnvelope, getQoS());
			}
			if (multicastEnvelope != null)
			{
				dispatch.dispatch(multicastEnvelope, getQoS());
			}
		}
		catch (XQDispatchException ex3)
		{
			// A dispatch failure is only logged. If the default envelope's dispatch throws, the
			// targeted envelope is not sent, and validCount is still returned.
			logDebug("FAILED to dispatch");
			ex3.printStackTrace();
		}
		return validCount;	
	}
	
	/**
	 * Gets destinations for where the status messages should be sent to..
	 * <p> 
	 * @return IDestinationAddress[]
	 */
	protected IDestinationAddress[] getStatusDestinations()
	{
		List list = getConfiguration().getStatusDestinations();
		// Null and empty both map to the shared empty array; otherwise a new array is filled on
		// each call.
		if (null == list)
			return EMPTY_DESTINATIONS_ARRAY;
		if (list.size() <= 0)
			return EMPTY_DESTINATIONS_ARRAY;
			
		IDestinationAddress[] resultants = new IDestinationAddress[list.size()];
		list.toArray(resultants);
		return resultants;
	}

	/**
	 * Subclasses override this method to supply the run token for the first component.
	 * @return IComponentToken
	 */
	protected IComponentToken createDefaultFirstRunToken()
	{
		// Null here means the first component is offered a null token and must decide for itself
		// whether it can run.
		return null;
	}

	/**
	 * Based on the last token, return the next component index in the chain.
	 * <p> 
	 * @param lastToken IComponentCallbackToken
	 * @return int
	 */
	protected int getNextComponentIndex(IComponentCallbackToken lastToken)
	{
		// get index of source component
		int sourceIndex = getComponentIndex(lastToken.getSourceComponent());
		logDebug("Source Index: " + sourceIndex);		
		// The source must map to an existing entry; a non-numeric ID gives -1 and stops the
		// sequence. Returning the list size is valid and means the source was the last component.
		if (sourceIndex < 0 || sourceIndex >= componentEntries.size()) 
		{
			logDebug("Invalid index, Exiting getNextComponentIndex, returning -1");
			return -1;
		}
		return (sourceIndex + 1);
	}
	
	/**
	 * Runs the component following the token's source component, or finishes the sequence
	 * when the source component was the last one.
	 *
	 * @param callbackToken IComponentCallbackToken
	 * @return boolean
	 */
	public boolean defaultWorkCallback(IComponentCallbackToken callbackToken)
	{
		boolean retVal;
		logDebug("Entered defaultWorkCallback");
		
		// get index of next component
		int nextComponentIndex = getNextComponentIndex(callbackToken);
		if (nextComponentIndex < 0) 
		{
			logDebug("Invalid index, Exiting defaultWorkCallback, returning false");
			return false;
		}
		
		// determine if another component will be run or not
		if (nextComponentIndex >= componentEntries.size())
		{
			// An index equal to the size means the source was last, so the sequence ends here
			// instead of running another component.
			logDebug("Last component, send token to output");
			retVal = processCallbackFromLastComponentInSequence(callbackToken);
			if (retVal)
				logDebug("true returned from sendToOutput :. Success");
			else
				logDebug("false returned from sendToOutput :. failure");
		}
		else
		{
			logDebug("Not last component, pass token to next component");
			retVal = runComponent(nextComponentIndex, callbackToken);
			if (retVal)
				logDebug("true returned from runComponent :. Success");
			else
				logDebug("false returned from runComponent :. failure");
		}
		return retVal;
	}

	/**
	 * Hook called once the last component's callback arrives; this version only logs and reports
	 * success.
	 */
	protected boolean processCallbackFromLastComponentInSequence(IComponentCallbackToken callbackToken)
	{
		logDebug("Entered processCallbackFromLastComponentInSequence");
		
		logDebug("Exited processCallbackFromLastComponentInSequence");
		return true;
	}
	/**
	 * Runs the next component in the sequence.
	 * <p> 
	 * @param compIndex int
	 * @return boolean
	 */
	protected boolean runComponent(int compIndex, IComponentCallbackToken previousToken)
	{
		logDebug("Entering MessageRequestHandler.runComponent");

		logDebug("Index: " + compIndex + ", componentEntries: " + componentEntries.size());
		// must be within correct ranges
		if (compIndex < 0 || compIndex >= componentEntries.size())
		{
			logDebug("Exited MessageRequestHandler.runComponent, returnung false, index out of bounds");
			return false;
		}
			
		ComponentEntry nextEntry = (ComponentEntry)componentEntries.get(compIndex);
		if (null == nextEntry)
		{
			logDebug("Exited MessageRequestHandler.runComponent, returnung false, nextEntry NULL");
			return false;
		}

		IComponentConfiguration nextConfig = nextEntry.getComponentConfiguration();

		IComponent nextComponent = nextEntry.getComponent();
		if (null == nextComponent)
		{
			logDebug("Exited MessageRequestHandler.runComponent, returnung false, nextComponent NULL");
			return false;
		}
		
		// create run token for component
		IComponentToken runToken = createRunTokenForIndex(compIndex, nextConfig, previousToken);
		// if component cannot understand its run token, stop processing it and return
		if (runToken == IComponentToken.NOT_UNDERSTANDABLE_TOKEN)
		{
			logDebug("Exited MessageRequestHandler.runComponent, returnung false, runToken == NOT_UNDERSTANDABLE_TOKEN");
			return false;
		}
		
		logDebug("About to initialize component index:" + compIndex);
		// run the component
		runningComponent = nextComponent;
		nextComponent.initComponent(nextConfig);
		logDebug("Finished initialize component index:" + compIndex);
		logDebug("About to run component index:" + compIndex);
		nextComponent.runComponent(runToken);
		runningComponent = null;
		logDebug("Finished run component index:" + compIndex);
		logDebug("Exited MessageRequestHandler.runComponent, returnung true");
		return true;
	}
	

	/**
	 * Return the index of this component based on its component id.
	 * <p> 
	 * @param sourceComponent IComponent
	 * @return int
	 */
	protected int getComponentIndex(IComponent sourceComponent)
	{
		String componentId = sourceComponent.getComponentId();
		int compIndex = -1;
		try
		{
			// configureHandler sets IDs as decimal counters; any other ID yields -1.
			compIndex = Integer.parseInt(componentId);
		}
		catch (NumberFormatException e)
		{
			compIndex = -1;
		}

		return compIndex;
	}
	
	/**
	 * Cleans up the run of the token's source component.
	 * 
	 * @param callbackToken IComponentCallbackToken
	 */
	public void defaultFinishCallback(IComponentCallbackToken callbackToken)
	{
		// A token without a source component is logged and otherwise ignored.
		IComponent sourceComponent = callbackToken.getSourceComponent();
		if (null != sourceComponent)
		{
			logDebug("About to cleanup component class:" + sourceComponent.getClass().getName());
			sourceComponent.cleanupComponentRun();
			logDebug("About to cleanup component class:" + sourceComponent.getClass().getName());
		}
		else
		{
			logDebug("Unable to call cleanupComponentRun() on source component, source component is null");
		}
	}
	
	/**
	 * Allow subclasses to do additional initialization of a component.
	 * <p> 
	 * @param componentIndex int
	 * @param config IComponentConfiguration
	 */
	protected void performAdditionalComponentConfigInitialization(int componentIndex, IComponentConfiguration config)
	{
		// get the component entry
		if (null == componentEntries)
			return;
		if (componentIndex < 0 || componentIndex >= componentEntries.size())
			return;
		ComponentEntry entry = (ComponentEntry)componentEntries.get(componentIndex);
		
		// Gives the component the shared log handler, which is null when no log is set.
		IComponent comp = entry.getComponent();
		if (null == comp)
			return;
			
		// set a log handler
		comp.setLogHandler(getLogHandler());
	}
	
	/**
	 * Gets the log handler, creating one from the current log if needed.
	 * <p> 
	 * @return ILogHandler
	 */
	protected ILogHandler getLogHandler()
	{
		// Built lazily from the current log and cached, so a later setLog does not replace a
		// handler already built. Without a log it stays null and components receive null.
		if (null == logHandler)
		{
			XQLog currentLog = getLog();
			if (null != currentLog)	
			{
				logHandler = new XQLogHandler(currentLog);
			}
		}
		return logHandler;
	}
	
	/**
	 * Creates an XQAddress for the given destination address.
	 * <p>
	 * @param address an address to be checked out, should not be null
	 * @return the address object, or null if none could be determined
	 * @throws FileServicesException thrown if the destination type is invalid
	 */
	protected XQAddress createAddressFor(IDestinationAddress address) throws XQAddressNotFoundException
	{
		if (null != address)
			logDebug("Entered createAddressFor with address: " + address.getType() + ":" + address.getName());
		else
			logDebug("Entered createAddressFor with address: NULL");
		
		XQAddressFactory factory = getContext().getAddressFactory();
		XQAddress newAddress = null;
		String type = address.getType();
		// Types are matched case-insensitively after trimming; an unrecognised type throws
		// FileServicesException.
		if("endpoint".equalsIgnoreCase(type.trim()))
		{
			logDebug("Creating address for endpoint :" + address.getName());
			newAddress = factory.createEndpointAddress(address.getName());
		}
		else
			if("service".equalsIgnoreCase(type.trim()))
			{
				logDebug("Creating address for service :" + address.getName());
				newAddress = factory.createServiceAddress(address.getName());
			}
			else
				if("process".equalsIgnoreCase(type.trim()))
				{
					logDebug("Creating address for process :" + address.getName());
					newAddress = factory.createProcessAddress(address.getName());
				}
				else
					if("reply_to".equalsIgnoreCase(type.trim()))
					{
						logDebug("Creating address for reply_to :" + address.getName());
						newAddress = getContext().getAddressFactory().getReplyToAddress();
					}
					else
						if("exit".equalsIgnoreCase(type.trim()))
						{
                            // use the first incoming address for exit's as the current address
							if(getCurrentEnvelope().getAddresses().hasNext())
								newAddress = (XQAddress) (getCurrentEnvelope()).getAddresses().next();
						}
						else
						{
							throw new FileServicesException("Invalid destination type: " + type);
						}
		// A null result, such as an exit with no incoming address, is counted as invalid by
		// dispatchStatusEvent.
		if (null == newAddress)
			logDebug("Will return NULL address");
		else
			logDebug("Will NOT null address");
		logDebug("Exiting createAddressFor");
		return newAddress;
	}

	/**
	 * Find the destination addresses to use for this callback token.
	 * <p> 
	 * @param callbackToken IComponentCallbackToken
	 * @return IDestinationAddress[]
	 */
	protected IDestinationAddress[] getDestinationAddressesFor(IComponentCallbackToken callbackToken)
	{
		IDestinationAddress[] destinations = this.getConfiguration().getDestinationsForToken(callbackToken);
		
		// A null or empty list from the configuration falls back to the default exit destinations,
		// which are empty in this class.
		if (null == destinations)
		{
			destinations =  getDefaultExitEndpointDestinations();
		}
		else if (destinations.length <= 0)
		{
			destinations = getDefaultExitEndpointDestinations();
		}
		return destinations;
	}
	
	/**
	 * Get the default exit destinations. This currently returns an empty array.
	 * <p>
	 * @return IDestinationAddress[]
	 */
	protected IDestinationAddress[] getDefaultExitEndpointDestinations()
	{
		return EMPTY_DESTINATIONS_ARRAY;
	}
	// //////////////////////// type-specific helper functions ////////////////////////////////////
	/**
	 * Return the default content-type - all subclasses should override this method to return the content type of the data being processed.
	 *
	 * @return String
	 */
	protected String getDefaultContentType()
	{
		return "text/plain";
	}

	/**
	 * Add a component to the list of components to run.
	 * <p> 
	 * @param config IComponentConfiguration
	 */
	protected void addComponent(IComponent component, IComponentConfiguration config)
	{
		// Entries added here are reached by their position in the list, in the order added.
		componentEntries.add(new ComponentEntry(component, config));
	}
	
	// /////////////////////// accessors ///////////////////////////////
	
	public IFileServiceConfiguration getConfiguration()
	{
		return configuration;
	}
	
	/**
	 * Sets the configuration.
	 * <p>
	 * @param configuration IFileServiceConfiguration
	 */
	public void setConfiguration(IFileServiceConfiguration configuration)
	{
		this.configuration = configuration;
	}
	
	/**
	 * If the current service context is null, the initial context is returned.
	 * <p> 
	 * @return XQInitContext
	 */
	public XQInitContext getContext()
	{

		// The service context is preferred; before initializeHandler supplies one, factories come
		// from the initial context.
		if (null == serviceContext)
		{
			return getInitialContext();
		}
		else
		{
			return serviceContext;
		}
	}
	
	/**
	 * Returns the service context for the request being processed.
     * <p>
     * @return the service context for the request being processed.
     */
    public XQServiceContext getCurrentServiceContext() 
	{
        return serviceContext;
    }
	
	/**
	 * Gets the message of the current envelope, or null if there is no current envelope.
	 * <p>
	 * @return XQMessage
	 */
	public XQMessage getCurrentMessage()
	{
		XQEnvelope envelope = getCurrentEnvelope();
		if (null == envelope)
			return null;
		return envelope.getMessage();
	}

	/**
	 * Get the message log - may be null.
	 * <p>
	 * @return XQLog
	 */
	public XQLog getLog()
	{
		return log;
	}

	/**
	 * Set the message log - may be null.
	 * <p>
	 * @param xqlog XQLog
	 */
	public void setLog(XQLog xqlog)
	{
		log = xqlog;
	}
	
	/**
	 * Get the process monitor for this object.
	 * <p> 
	 * @return IComponentListener
	 */
	protected IComponentListener getProcessMonitor()
	{
		if (null == processMonitor)
			processMonitor = createDefaultProcessMonitor();
		return processMonitor;
	}
	
	/**
	 * create the monitor for this object.
	 * <p> 
	 * @return IComponentListener
	 */
	protected IComponentListener createDefaultProcessMonitor()
	{
		return new DefaultProcessMonitor();
	}	
	
	/** 
	 * Get the callback object for this handler.
	 * <p> 
	 * @return IComponentCallback
	 */
	public IComponentCallback getCallbackObject()
	{
		if (null == callbackObject)
			callbackObject = createDefaultCallbackObject();
		return callbackObject;
	}
	
	/**
	 * Create the callback object for this handler.
	 * <p> 
	 * @return IComponentCallback
	 */
	protected IComponentCallback createDefaultCallbackObject()
	{
		return new DefaultCallbackObject();
	}
	
	/** 
	 * Set the callback object for this handler.
	 * <p> 
	 * @param callbackObject IComponentCallback
	 */
	public void setCallbackObject(IComponentCallback callbackObject)
	{
		this.callbackObject = callbackObject;
	}
	
	/**
	 * Set the process monitor for this handler.
	 * <p> 
	 * @param processMonitor IComponentListener
	 */
	public void setProcessMonitor(IComponentListener processMonitor)
	{
		this.processMonitor = processMonitor;
	}
	
	/**
	 * Set the initial XQInitContext.
	 * <p> 
	 * @param context XQInitContext
	 */
	public void setInitialContext(XQInitContext context)
	{
		initialContext = context;
	}

	/**
	 * Get the initial XQInitContext.
	 * <p> 
	 * @return XQInitContext
	 */
	public XQInitContext getInitialContext()
	{
		return initialContext;
	}

	/**
	 * Get the current XQEnvelope.
	 * <p> 
	 * @return XQEnvelope
	 */
	public XQEnvelope getCurrentEnvelope()
	{
		return currentEnvelope;
	}
	
	/**
	 * Whether the current envelope is the last or only one.
	 */
	public boolean isCurrentEnvelopeIsLastOrOnly()
	{
		return currentEnvelopeIsLastOrOnly;
	}
	
	/**
	 * Gets the number of components assigned to this object.
	 * <p> 
	 * @return int
	 */
	protected int getComponentCount()
	{
		if (null == componentEntries)
			return 0;
		return componentEntries.size();
	}	
	
	/**
	 * Set the header properties on a message using the dispatchable token's exposed property set.
	 * <p> 
	 * @param dispatchWorkToken IDispatchableToken
	 * @param msgToSend XQMessage
	 */
	protected void setHeaderPropertiesFromToken(IDispatchableToken dispatchWorkToken, XQMessage msgToSend)
	{
		Set propertyNames = dispatchWorkToken.getExistingPropertyKeys();
		logDebug("About to set header properties on message");
		if (null != propertyNames)
		{
			Iterator iter = null;
			String currentPropName = null;
			Object currentValue = null;
			for (iter = propertyNames.iterator(); iter.hasNext(); )
			{
				currentPropName = (String)iter.next();
				
				currentValue = dispatchWorkToken.getTokenProperty(currentPropName);
				// Null values are skipped, and a header the message rejects is logged and skipped,
				// so one bad property does not stop the rest. Keys must be Strings or the cast
				// fails.
				if (null != currentValue)
				{
					logDebug("Property " + currentPropName + ", value: " + currentValue.toString());
					try
					{
						msgToSend.setHeaderValue(currentPropName, currentValue);
					}
					catch (XQMessageException msgEx)
					{
						logDebug("UNABLE TO SET HEADER: " + msgEx.getMessage());
					}
				}
				else
				{
					logDebug("Property " + currentPropName + ", value: NULL");
				}
			}
		}
		logDebug("Done to set header properties on message");
	}
	
	/**
	 * The currently running component.
	 * <p>
	 * @return IComponent the currently running component.
	 */
	public IComponent getRunningComponent()
	{
		return this.runningComponent;
	}

	/**
	 * @return the QoS used when processing messages
	 */
	public XQQualityofService getQoS()
	{
		// A null QoS, including one passed to setQoS, reads back as AT_LEAST_ONCE and is stored.
		if (null == QoS)
		{
			QoS = XQQualityofService.AT_LEAST_ONCE;
		}
		return QoS;
	}

	/**
	 * Sets the Quality Of Service (QoS) to be used when dispatching messages.
	 * Defaults to AT_LEAST_ONCE.
	 * <p>
	 * @param QoS the QoS to set
	 */
	public void setQoS(XQQualityofService QoS)
	{
		this.QoS = QoS;
	}

	
	/////////////////////////////////////////// INNER CLASSES ///////////////////
	
	// //////////////////////////////////////// INNER CLASS - CALLBACK OBJECT ////////////////////////
	protected class DefaultCallbackObject implements IComponentCallback
	{
		
		public DefaultCallbackObject()
		{
			super();
		}
		
		// /////////////////////////////////////////// CALLBACK REQUIREMENTS ///////////
		/**
		 * Callback is used as a handler and indicates work should be continued in the "work" sequence.
		 *
		 * @param callbackToken IComponentCallbackToken
		 * @return boolean
		 */
		public boolean workCallback(IComponentCallbackToken callbackToken)
		{
			return defaultWorkCallback(callbackToken);
		}
		
		/**
		 * Cleans up the run of the token's source component.
		 * 
		 * @param callbackToken IComponentCallbackToken
		 */
		public void finishCallback(IComponentCallbackToken callbackToken)
		{
			defaultFinishCallback(callbackToken);
		}
	}
	// ///////////////////////////////////// INNER CLASS - PROCESS MONITOR /////////////////////////////
	/**
	 * Default notification handler - dispatches status events that components ask to dispatch.
	 */
	protected class DefaultProcessMonitor implements IComponentListener
	{
		public DefaultProcessMonitor()
		{
			super();
			
		}
		
		// ///////////////////////////// NOTIFICATION MECHANISM IMPLEMENTATION //////////////////////////////
		/**
		 * Get notified by components when important events occur.
		 *
		 * @param event ComponentEvent
		 */
		public void fileProcessEventOccurred(ComponentEvent event)
		{
			// Only notification events whose sender asked for dispatch are sent; other events, and
			// the count dispatchStatusEvent returns, are ignored.
			if (event instanceof ComponentNotificationEvent)
			{
				// dispatch components status events
				ComponentNotificationEvent compEvent = (ComponentNotificationEvent)event;
				
                            	// dispatch or handle only if client has recommended it as such;
                            	if (compEvent.isTryToDispatch())
					dispatchStatusEvent(compEvent);
			}
		}
	}
	

	/**
	 * Wrapper for pairing of component configuration and the component itself.
	 */
	protected class ComponentEntry
	{
		// FIELDS
		private IComponent component;
		private IComponentConfiguration componentConfiguration;
		
		// CONSTRUCTOR
		public ComponentEntry()
		{
			super();
		}
		
		public ComponentEntry(IComponent comp, IComponentConfiguration componentConfig)
		{
			super();
			setComponent(comp);
			setComponentConfiguration(componentConfig);
		}
		
		// ACCESS
		/**
		 * @return the component
		 */
		public IComponent getComponent()
		{
			return component;
		}

		/**
		 * @return the componentConfiguration
		 */
		public IComponentConfiguration getComponentConfiguration()
		{
			return componentConfiguration;
		}

		/**
		 * @param component the component to set
		 */
		protected void setComponent(IComponent component)
		{
			this.component = component;
		}

		/**
		 * @param componentConfiguration the componentConfiguration to set
		 */
		protected void setComponentConfiguration(IComponentConfiguration componentConfiguration)
		{
			this.componentConfiguration = componentConfiguration;
		}

	}
}
