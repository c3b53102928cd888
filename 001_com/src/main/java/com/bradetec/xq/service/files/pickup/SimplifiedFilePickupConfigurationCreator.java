/*
 * Builds a file pickup service configuration from the simplified pickup XML. Its overrides supply
 * four things: the root tag name filePickupRequest, a FilePickupServiceConfiguration as the
 * working instance, and DEFAULT_PICKUP as the default component id. They also fix which element
 * may sit at each component position: filePickup first and splitter second. A recordSplitting
 * child of the configuration element adds a splitter configuration to the pickup configuration,
 * and SimplifiedSplitterConfigurationCreator then fills that configuration in.
 */
package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IFilePickupServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.impl.SimplifiedFileServiceConfigurationCreator;
import com.bradetec.xq.service.files.splitters.SimplifiedSplitterConfigurationCreator;
import com.bradetec.xq.service.util.ILogHandler;

import org.w3c.dom.Element;

/**
 * This implementation creates the FilePickupServiceConfiguration from 
 * the XML of the simplified file pickup configuration
 */

public class SimplifiedFilePickupConfigurationCreator 	
		extends SimplifiedFileServiceConfigurationCreator {
	
	public static final String TAG_FILE_PICKUP_REQUEST 		= "filePickupRequest";
	public static final String TAG_SPLITTER_CONFIGURATION   = "recordSplitting";
    	
	public SimplifiedFilePickupConfigurationCreator()
	{
		super();
	}

	public SimplifiedFilePickupConfigurationCreator( ILogHandler _logger ) {
		super( _logger );
	}

	protected boolean supportsComponent( Element _componentElement, int _componentIndex ) {
		// A negative index is rejected with an exception rather than answered false, while indexes
		// above 1 simply return false.
		if ( _componentIndex < 0 )
			throw new FileServicesException( "Invalid component index received (negative) in SimplifiedFilePickupConfigurationCreator.supportsComponent(Element componentElement, int index) " );
		
		boolean result = false;			
		String componentName = _componentElement.getNodeName();
		
		// Positions are strict: for example, index 1 with an element named filePickup returns
		// false.
		switch ( _componentIndex ) {
		
			case 0:
				result = "filePickup".equals( componentName );
				break;
			case 1: 
				result = "splitter".equals( componentName );
				break;
			default:	//	No other components currently supported by Simplified configuration
		}
		return result;	
	}
	


	protected String getRootConfigurationTagName() {
		return TAG_FILE_PICKUP_REQUEST;
	}	
	
	protected IFileServiceConfiguration createConfigurationInstance()  {
		return new FilePickupServiceConfiguration();
	}
	
	protected void processTypeConfigurationElements( Element _configurationElement ) {
		
		new ChildrenElementsProcessor( _configurationElement ) {
			
			protected void processChildElement( 	Element _childElement, 
													String _tagName ) {
				// Child elements with any other tag name are ignored here.
				if ( SimplifiedFilePickupConfigurationCreator.TAG_SPLITTER_CONFIGURATION.equals( _tagName ) ) {
					// This cast throws ClassCastException if workingConfig is not a pickup service
					// configuration.
					IFilePickupServiceConfiguration pickupConfig = (IFilePickupServiceConfiguration) workingConfig;
					ISplitterServiceConfigurationBase splitterConfig =	pickupConfig.getSplitterServiceConfiguration();
					// An existing splitter configuration is reused, so repeated recordSplitting
					// elements update one object instead of replacing earlier settings.
					if ( null == splitterConfig ) {
						splitterConfig = new SplitterServiceConfigForPickup();
						pickupConfig.setSplitterServiceConfiguration( splitterConfig );
					}

					//	Now configure the splitter itself
					SimplifiedSplitterConfigurationCreator.processSplitterServiceConfiguration( 
							_childElement, 
							splitterConfig ); 										
				}   
			}

		}.processChildren();		
	}


	protected String getDefaultComponentId() {
		return "DEFAULT_PICKUP";
	}	

}
