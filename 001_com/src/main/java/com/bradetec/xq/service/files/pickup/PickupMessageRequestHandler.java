/*
 * Runs a request through the configured component sequence. When the last component calls back, it
 * either hands the token to a splitter callback handler or dispatches the token's content itself.
 * More than one component entry means a splitter follows the pickup component.
 * performAdditionalComponentConfigInitialization then flags the pickup to use it, and
 * configureHandler gives the splitter handler its settings from the pickup configuration. With a
 * single component, the token content becomes a one-part message sent to exit and targeted
 * addresses. A non-blank location override replaces the pickup directory of the first component.
 */
package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.XQAddress;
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
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.files.IComponentCallbackHandler;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IFilePickupServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.components.IAdaptableClass;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IDispatchableToken;
import com.bradetec.xq.service.files.components.pickup.IFilePickupComponentConfiguration;
import com.bradetec.xq.service.files.components.pickup.impl.FilePickupComponentConfiguration;
import com.bradetec.xq.service.files.impl.ComponentEntry;
import com.bradetec.xq.service.files.impl.MessageRequestHandler;
import com.bradetec.xq.service.files.splitters.SplitterLastTokenCallbackHandler;

/**
 * This class provides a specialized file request handler which handles the
 * flow of requests through a series of components.
 */

public class PickupMessageRequestHandler extends MessageRequestHandler 
{

	/**
	 * Receives the last component's callbacks when a splitter is in use; construct creates it and
	 * resetHandler clears its process info.
	 */
	protected IComponentCallbackHandler       splitterLastCallbackSender;
	
	/**
	 * Directory that replaces the first component's pickup directory; null or blank leaves that
	 * directory unchanged.
	 */
	protected String				locationOverride;
	
	/**
	 * Constructor
	 */

	public PickupMessageRequestHandler()
	{
		super();
	}

	public PickupMessageRequestHandler( XQLog theLog )
	{
		super(theLog);
	}

	protected void construct()
	{
		super.construct();
		this.splitterLastCallbackSender = new SplitterLastTokenCallbackHandler(this);
		
		this.locationOverride = null;
	}

	public void resetHandler()
	{
		super.resetHandler();
		splitterLastCallbackSender.clearProcessInfo();
	}

	public void initializeHandler( XQEnvelope initEnvelope, XQInitContext context, XQServiceContext servContext )
	{
		super.initializeHandler(initEnvelope, context, servContext);
		
		// Header content is cleared and the QoS refreshed on each initialization, so header
		// content from an earlier use is not carried into this one.
		if ( splitterLastCallbackSender instanceof SplitterLastTokenCallbackHandler )
		{
			((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setCurrentHeaderContent(null);
			((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setQoS( getQoS() );
		}
		
	}
	
	public boolean configureHandler( IFileServiceConfiguration configuration )
	{
		// The splitter settings are applied even when the base configuration fails; only the base
		// result is returned.
		boolean success = super.configureHandler( configuration );
		
		this.setSplitterConfigFrom(configuration);
		
		return success;
	}

	protected void setSplitterConfigFrom(IFileServiceConfiguration configuration)
	{
		// Requires a pickup configuration; the next line also relies on the sender being the
		// SplitterLastTokenCallbackHandler that construct assigns.
		IFilePickupServiceConfiguration pickupConfig = (IFilePickupServiceConfiguration)configuration; 
		ISplitterServiceConfigurationBase splitterConfig = pickupConfig.getSplitterServiceConfiguration();
		((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setSplitterConfig( splitterConfig );
	}
	
	
	protected boolean processCallbackFromLastComponentInSequence( IComponentCallbackToken token )
	{
		logDebug("Entered processCallbackFromLastComponentInSequence");
		
		boolean success = false;

		// more than one component means a splitter follows the pickup
		if ( componentEntries.size() > 1 )
		{
			// The entry count, not the token, picks the path: for example, pickup plus splitter
			// gives size 2 and the splitter handler takes the token.
			success = splitterLastCallbackSender.processCallback(token);
		}
		else 
		{
			success = processCallbackFromLastComponentInSequencePICKUP(token);
		}
		
		return success;
	}

	// dispatches the content of the token when the pickup is the only component
	protected boolean processCallbackFromLastComponentInSequencePICKUP( IComponentCallbackToken token )
	{
		logDebug("Entered processCallbackFromLastComponentInSequence");
		
		// never changed, so the "no destinations specified" check below never fires
		int expectedDestinations = 1;
		
		boolean completedOk = false;
		
		IDispatchableToken dToken = null;
		
		// The token is used directly when it is dispatchable, otherwise through its adapter; a
		// token that is neither makes the call return false without dispatching.
		if ( token instanceof IDispatchableToken )
		{
			dToken = (IDispatchableToken) token;
		}
		else if (token instanceof IAdaptableClass)
		{
			IDispatchableToken adaptObj = (IDispatchableToken) ((IAdaptableClass)token).getAdapter(IDispatchableToken.class);
			if (adaptObj instanceof IDispatchableToken)
			{
				dToken = adaptObj;
			}
		}
		
		if (null == dToken)
		{
			logDebug( "Exited createDispatchEnvelope, NULL dispatchToken" );
			return completedOk;
        	
		}
		
		Object content = dToken.getContent();
		if (null == content)
		{
			logDebug( "Exited createDispatchEnvelope, NULL Content" );
			return completedOk; 
		}
		logDebug("Content: \n" + content); 
	    	
		XQMessage       message = getContext().getMessageFactory().createMessage();
		
        // A null content type falls back to the handler's default.
        String selectedContentType = dToken.getContentType();
        if (selectedContentType == null)
        {
        	selectedContentType = getDefaultContentType( );
        	logDebug("Null contentType, using default: " + selectedContentType);
        }

        // A message part that cannot be built ends the call with false before any envelope is
        // made.
        try
        {
	        logDebug("About to create and add part to message");
        	message.addPart( message.createPart(content, selectedContentType ));
		}
		catch (XQMessageException e)
		{
			logDebug("Exception XQMessageException occurred: " + e.getMessage());
			e.printStackTrace();
			completedOk = false;
			logDebug( "Exiting createDispatchEnvelope, returnung null" );
			return completedOk;
		}	

        setHeaderPropertiesFromToken( dToken, message );
       
		IDestinationAddress[] destinations = getDestinationAddressesFor(token);

		XQEnvelopeFactory envFactory = getContext().getEnvelopeFactory();
		
		XQEnvelope defaultEnvelope = null;
		XQEnvelope targetedEnvelope = null;
		int validDestinationCount = 0;
		int addressErrorCount = 0;
		
		// Exit destinations share a single default envelope, and all other destinations collect
		// into one targeted envelope. Example: for [exit, A, B] where B's address lookup throws,
		// the result is one default envelope, a targeted envelope for A, and addressErrorCount 1;
		// the failed address is only logged.
		if ( destinations != null )
		{
			for ( int idx = 0; idx < destinations.length; idx++ )
			{
				IDestinationAddress dest = destinations[idx];
				if ( dest.isExit( ))
				{
					if ( defaultEnvelope == null )
					{
						defaultEnvelope = envFactory.createDefaultEnvelope();
					}
					validDestinationCount++;
				}
				else
				{
					XQAddress addy = null;
					try
					{
						addy = createAddressFor( dest );
					}
					catch ( XQAddressNotFoundException e )
					{
						logDebug("could not generate address for destination: " + dest.toString() );
						e.printStackTrace();
					}
					
					if ( addy != null )
					{
						if ( targetedEnvelope == null )
						{
							targetedEnvelope = envFactory.createTargetedEnvelope( addy );
						}
						else
						{
							targetedEnvelope.addAddress( addy );
						}
						validDestinationCount++;
					}
					else
					{
						addressErrorCount++;
					}
				}
			}
        }
		
 		// if no defaultEnvelope, and no targeted envelope
		if ( defaultEnvelope == null && targetedEnvelope == null )
		{
			// and some invalid addresses
			if ( addressErrorCount != 0 )
			{
				// Reached when no exit was given and every address lookup failed; nothing is sent
				// and false is returned.
				logDebug("cannot send status messages: no valid destinations specified");
				completedOk = false;
	        	return completedOk;
			}
			if ( expectedDestinations == 0 )
			{
				logDebug("cannot send status messages: no destinations specified");
				completedOk = false;
	        	return completedOk;
			}
			// A null or empty destination list ends here, so the message goes out in a default
			// envelope.
			defaultEnvelope = envFactory.createDefaultEnvelope();
		}


				
		// With both envelopes present, the default one keeps the original message; the clone for
		// the targeted one requires messages from the factory to implement XQCloneable.
		if ( defaultEnvelope != null )
		{
			defaultEnvelope.setMessage(message);
		
			if ( targetedEnvelope != null )
			{
				// the targeted envelope gets its own copy of the message
				message = (XQMessage) ((XQCloneable)message).clone();
			}
		}
		if (targetedEnvelope != null)
		{
			targetedEnvelope.setMessage(message);
		}
			
		XQDispatch dispatcher = getContext().getDispatcher();
		try
		{
			// we may (likely) have a service context
			//
			if ( serviceContext != null && defaultEnvelope != null)
			{
				// With a service context, the default envelope goes to its outgoing list and is
				// set to null so it is not also dispatched below.
				serviceContext.addOutgoing(defaultEnvelope);
				defaultEnvelope = null;
			}
				
			// if still have an envelope
			//
			if ( defaultEnvelope != null )
			{
				logDebug("no service context for outbox envelope - dispatching instead");
				dispatcher.dispatch( defaultEnvelope, getQoS() );
			}
			
			if (targetedEnvelope != null)
			{
				dispatcher.dispatch( targetedEnvelope, getQoS() );
			}
				
			// True only when every handoff above completed; the first XQDispatchException returns
			// false, and an envelope not yet dispatched is not sent.
			completedOk = true;
		}
		catch (XQDispatchException e)
		{
			logDebug("FAILED to dispatch");
			e.printStackTrace();
			return completedOk;
		}

		logDebug("Exited processCallbackFromLastComponentInSequence");
		return completedOk;
		
	}

	protected void performAdditionalComponentConfigInitialization( int componentIndex, IComponentConfiguration configuration ) 
	{
		super.performAdditionalComponentConfigInitialization(componentIndex, configuration);
		
		// Component 0 is treated as the pickup component; the cast requires its configuration to
		// be an IFilePickupComponentConfiguration.
		if ( 0 == componentIndex )
		{
			IFilePickupComponentConfiguration picupConfig = (IFilePickupComponentConfiguration) configuration;
			String override = getLocationOverride();
			// Example: an override of "  " trims to empty and keeps the configured pickup
			// directory.
			if ((null != override) && ! "".equals(override.trim()) )
			{
				picupConfig.setPickupDirectoryString(override);
			} 
		}
		else if (1 == componentIndex)
		{
			// Configuring a component at index 1 marks the pickup entry at index 0 to feed a
			// splitter; this reads componentEntries, so entry 0 must already be present.
			ComponentEntry fileEntry = (ComponentEntry) componentEntries.get(0);
			FilePickupComponentConfiguration filePickup = 
				(FilePickupComponentConfiguration) fileEntry.getComponentConfiguration();
			filePickup.setUseSplitter(true);
		}
	}

	public String getLocationOverride() 
	{
		return this.locationOverride;
	}

	public void setLocationOverride(String override) 
	{
		this.locationOverride = override;
	}


}
