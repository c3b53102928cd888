package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQDispatchException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQQualityofService;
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
import com.bradetec.xq.service.files.impl.MessageRequestHandlerThreaded;
import com.bradetec.xq.service.files.splitters.SplitterLastTokenCallbackHandler;

/**
 * Extends MessageRequestHandler to add integration with the Pickup Components
 * and their corresponding configuration objects
 */

public class PickupMessageRequestHandlerThreaded
	extends MessageRequestHandlerThreaded {

	/**
	 * Receives the last component's callback when more than one component runs. It is created in
	 * construct and cleared on reset.
	 */
	protected IComponentCallbackHandler	splitterLastCallbackSender;	

	// Pickup Component override properties
    protected String				    locationOverride;	

 	
		/**
	 * Default constructor
	 */
	public PickupMessageRequestHandlerThreaded() {
		super();
	}

	/**
	 * @param log XQLog instance to use for this MessageHandler
	 */
	public PickupMessageRequestHandlerThreaded(XQLog log) {
		super(log);
	}
	
	/**
	 * construct
	 * 
	 * @sonicesb.note
	 */
	protected void construct() {
		super.construct();
		
		// Built with a back reference to this handler, so each construct call replaces any
		// previous sender.
		splitterLastCallbackSender = new SplitterLastTokenCallbackHandler(this);
		
		// Component override properties
                locationOverride = null;
	}

	/**
	 * Method reset
	 * 
	 * @sonicesb.note
	 */
	public void resetHandler() {
				super.resetHandler();		
				// Clears the sender's process info after the base reset, so state from one run
				// does not carry into the next.
				splitterLastCallbackSender.clearProcessInfo();
	}	
	
	/**
	 * Method initializeHandler - Sets Envelope
	 * Also sets properties for SplitterCallbackHandler that require
	 * Envelope or injection from Supervisor/creator
	 * 
	 * @param _env XQEnvelope
	 * @sonicesb.note
	 */
	public void initializeHandler(XQEnvelope _env, XQInitContext _ctx, XQServiceContext _svcCtx) {
			super.initializeHandler(_env, _ctx, _svcCtx);

		// Only a SplitterLastTokenCallbackHandler takes header content and QoS. The field is
		// protected and may hold another IComponentCallbackHandler.
		if ( splitterLastCallbackSender instanceof SplitterLastTokenCallbackHandler ) {

			((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setCurrentHeaderContent(null);

			// Read after the base initialization has taken the new envelope and contexts, so the
			// splitter sender gets the same QoS this handler dispatches with.
			XQQualityofService qoS = getQoS();
			((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setQoS( qoS );

		}
	}

	
	/**
	 * Sets the configuration to use by handler
	 * 
	 * @param _config IFileServiceConfiguration instance containing 
	 * 		proper configuration to use for handler operations
	 */
	
	public boolean configureHandler( IFileServiceConfiguration _config ) {
			// Base configuration runs first. Its result is returned unchanged, and the splitter
			// configuration is injected whatever that result is.
			boolean result = super.configureHandler(_config);
			setSplitterConfigFrom ( _config );
			return result;
	}
	

	/**
	 * Method setSplitterConfigFrom
	 * Retrieves configuration from service configuration and injects into handler
	 * 
	 * @param _config IFileServiceConfiguration
	 * @sonicesb.note
	 */
	protected void setSplitterConfigFrom( IFileServiceConfiguration _config ) {
		// Requires a pickup service configuration; any other type throws ClassCastException. The
		// splitter configuration may be null when no recordSplitting element was given, and it is
		// passed on as is.
		IFilePickupServiceConfiguration config = (IFilePickupServiceConfiguration)_config;
		ISplitterServiceConfigurationBase splitterConfig = config.getSplitterServiceConfiguration();


		((SplitterLastTokenCallbackHandler)splitterLastCallbackSender).setSplitterConfig(splitterConfig);

	}



    /**
	 * override to offer the option of sending the content from the last token
	 * to the output
	 * IMPORTANT:
	 * This method assumes that the token received is from the last component
	 * in the last component sequence.  No Verification is done.
	 * 
	 * @param _token IComponentCallbackToken of Last IComponent in last 
	 * 		sequence of IComponents to callback
	 * @sonicesb.note
	 */
	protected boolean processCallbackFromLastComponentInSequence( IComponentCallbackToken _token ) {
		logDebug( "Entered processCallbackFromLastComponentInSequence" );
		boolean returnValue = false;
		
		int numComponents = this.componentEntries.size();
		
		// Two or more components means a splitter follows the pickup, so the splitter sender takes
		// the token. With one component, or none, the token is dispatched directly.
		if ( numComponents > 1 ) {

			returnValue = splitterLastCallbackSender.processCallback(_token);

		} else {
			
		returnValue = processCallbackFromLastComponentInSequencePICKUP(_token);
			
		}
		return returnValue;
	}

	/**
	 * override to offer the option of sending the content from the last token
	 * to the output
	 * IMPORTANT:
	 * This method assumes that the token received is from the last component
	 * in the last component sequence.  No Verification is done.
	 * 
	 * @param _token IComponentCallbackToken of Last IComponent in last 
	 * 		sequence of IComponents to callback
	 * @sonicesb.note
	 */
	protected boolean processCallbackFromLastComponentInSequencePICKUP( IComponentCallbackToken _token ) {

		logDebug( "Entered processCallbackFromLastComponentInSequence" );
		// Returns false when no envelope could be built or when dispatch throws. Dispatch failures
		// are logged and not rethrown.
		XQDispatch dispatch = getContext().getDispatcher();

		boolean returnValue = false;
		
		XQEnvelope dispatchEnvelope = createDispatchEnvelope( _token );
		
        if ( null != dispatchEnvelope ) {

	        try {
	        	XQQualityofService qos = getQoS();
	        	
	        	dispatch.dispatch( dispatchEnvelope,  qos );
	        	logDebug( "Exited sendToOutput with success" );
	        	returnValue = true;
	        } catch ( XQDispatchException e ) {
	        	logDebug( "FAILED to dispatch" );
	            e.printStackTrace();
	            logDebug( "Exited processCallbackFromLastComponentInSequence" );
	        }

        }
        
    
		return returnValue;
	}

	/**
	 * Method createDispatchEnvelope - respond to callback message
	 * 
	 * @param _token IComponentCallbackToken
	 * @return XQEnvelope
	 * @sonicesb.note
	 */
	protected XQEnvelope createDispatchEnvelope( IComponentCallbackToken _token ) {
		logDebug( "Entered createDispatchEnvelope" );
		
		IDispatchableToken dispatchToken;
		XQEnvelope newEnv = null;
		// A token counts as dispatchable directly or through its adapter. Anything else yields
		// null, and nothing is sent.
		if ( _token instanceof IDispatchableToken ) {
			dispatchToken = (IDispatchableToken)_token;
		} else if ( _token instanceof IAdaptableClass ) {
			IAdaptableClass adaptableToken = (IAdaptableClass)_token;
			// The interface Class is loaded by name on first need and cached in a static field for
			// all instances.
			Object obj = adaptableToken.getAdapter( dispatchableTokenClass == null ? (dispatchableTokenClass = loadClass("com.bradetec.xq.service.files.components.IDispatchableToken")) : dispatchableTokenClass );
			if ( obj instanceof IDispatchableToken ) {
				dispatchToken = (IDispatchableToken)obj;
			} else dispatchToken = null;
		} else {
			dispatchToken = null;
		}
		if ( null == dispatchToken ) {
			logDebug ( "Exited createDispatchEnvelope, NULL dispatchToken" );
			return null;
		}
		
		Object content = dispatchToken.getContent();
		// A token without content produces no envelope, so no message is dispatched.
		if ( null == content ) {
			logDebug ( "Exited createDispatchEnvelope, NULL Content" );
			return null;
		} else 	{		
			logDebug( "Content: \n" + content );
		}

		IDestinationAddress[] destinations = getDestinationAddressesFor( _token );
		boolean noAddresses = false;
		// Null or empty destinations produce a default envelope instead of a targeted one.
		if ( null == destinations ) {
			noAddresses = true;
		} else if ( destinations.length <= 0 ) {
			noAddresses = true;
		}
		
		 XQEnvelopeFactory factory = getContext().getEnvelopeFactory();

		 if ( noAddresses ) {
		 	//	endpoint action
         	newEnv = factory.createDefaultEnvelope();
		 } else {
		 	//	targeted envelope
            try	{
	            XQAddress address = null; 
	            
  			    logDebug( "Will attempt to create address calling createAddressFor" );
				// The first destination creates the targeted envelope, and the rest are added in
				// order. Any destination that resolves to null, or an XQAddressNotFoundException,
				// drops the whole envelope rather than sending to a subset. For example, with
				// three destinations and the second unresolved, null is returned and nothing is
				// dispatched.
				address = createAddressFor ( destinations[ 0 ] );
			    if ( null == address ) {
			        logDebug("NULL address returned for: " + destinations[ 0 ].getType() + ":" + destinations[ 0 ].getName() );
			        logDebug( "Exiting createDispatchEnvelope, returning null" );
			        return null;
			    } else {
			        logDebug("Valid address returned for: " + destinations[ 0 ].getType() + ":" + destinations[ 0 ].getName() );		            
			    }
         		newEnv = factory.createTargetedEnvelope( address );

				logDebug( "About to iterate through remaining addresses" );
         		int addrLength = destinations.length;
         		for ( int i = 1; i < addrLength; i++ ) {
			        address = createAddressFor ( destinations[ i ] );
			        if ( null == address ) {
			            logDebug("NULL address returned for: "+ destinations[ i ].getType() + ":" + destinations[ i ].getName() );
			            logDebug( "Exiting createDispatchEnvelope, returning null" );
			            return null;
			        } else {
			            logDebug("Valid address returned for: " + destinations[ i ].getType() + ":" + destinations[ i ].getName() );		            
			        }
               		newEnv.addAddress( address );
         		}				
         		
            } catch ( XQAddressNotFoundException e ) {
			    logDebug( "ADDRESS NOT FOUND EXCEPTION" );
		        e.printStackTrace();
			    logDebug( "Exiting createDispatchEnvelope, returning null" );
			    return null;
            }		 	
		 }
		

		String contentType = dispatchToken.getContentType();
		// A null content type falls back to the handler's default content type.
		if ( null == contentType ) {
			contentType = getDefaultContentType();
			logDebug( "Null contentType, using default: " + contentType );
		}	   	        	

         XQMessage msg = getContext().getMessageFactory().createMessage();
         try {
		    logDebug( "About to create and add part to message" );
            // The whole content goes into one part. On a message failure null is returned, so a
            // partly built envelope is never dispatched.
            msg.addPart( msg.createPart( content,  contentType) );
		    logDebug( "Added part to message, about to set message to envelope" );
            newEnv.setMessage( msg );
		    logDebug( "Finished setting message to envelope" );
         } catch ( XQMessageException xqme ) {
         	logDebug( "Exception XQMessageException occurred: " + xqme.getMessage() );
         	xqme.printStackTrace();
            logDebug( "Exiting createDispatchEnvelope, returnung null" );
         	return null;
         }

         //	Envelope and Message have been setup, set header properties to the message
         setHeaderPropertiesFromToken( dispatchToken, msg );           

            logDebug( "Exiting createDispatchEnvelope, returning valid envelope" );
         return newEnv;
    }

	
	/**
	 * Method performAdditionalComponentConfigInitialization - Specific override for Pickup handler based on
	 * Pickup Components
	 * 
	 * @param _componentIndex
	 * @param _componentConfig
	 * @sonicesb.note
	 */
	protected void performAdditionalComponentConfigInitialization( int _componentIndex, IComponentConfiguration _componentConfig ) {
		super.performAdditionalComponentConfigInitialization( _componentIndex, _componentConfig );
		// Index 0 is the pickup component: a non-blank location override replaces its pickup
		// directory, while null or blank keeps the configured one. Index 1 is the splitter: it
		// marks entry 0's configuration as using a splitter. This relies on entry 0 already
		// existing with a FilePickupComponentConfiguration.
		if ( 0 == _componentIndex ) {
			//	Initialize pickup Component
			IFilePickupComponentConfiguration pickupComponentConfig = (IFilePickupComponentConfiguration)_componentConfig;
			String localPath = getLocationOverride();
			if ( null != localPath && !"".equals(localPath.trim()) ) 
				pickupComponentConfig.setPickupDirectoryString( localPath );
		} else if ( 1 == _componentIndex ) {
			//	Initialize Splitter component
			ComponentEntry splitterEntry = (ComponentEntry) (componentEntries.get( 0 ));
			FilePickupComponentConfiguration pickupComponentConfig = 
				(FilePickupComponentConfiguration)splitterEntry.getComponentConfiguration();
			pickupComponentConfig.setUseSplitter( true );
		}
	}

	/**	
	 * @return the Location to use to override the configuration's default
	 */
	public String getLocationOverride()
	{
		return locationOverride;
	}

	
	/**
	 * @param _location the Location to set as the override to the default in the configuration
	 */
	public void setLocationOverride(String _location)
	{
		locationOverride = _location;
	}



	/**
	 * A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException attached as
	 * its cause.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}

	/**
	 * Cache for loadClass, shared by all instances. It stays null until the first adaptable token
	 * arrives.
	 */
	static Class dispatchableTokenClass;

}
