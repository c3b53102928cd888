/*
 * Builds pickup service configurations for the inherited creator. The factory and validity hooks
 * fix the type to FilePickupServiceConfiguration. initializeConfigFrom seeds the shared
 * workingConfig field from an earlier configuration and a request string.
 * processCustomConfigurationElement then fills in the splitter settings from a pickupService
 * element. When the earlier configuration is not a concrete pickup configuration, its splitter
 * settings are rebuilt as a SplitterServiceConfigForPickup.
 */
package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.service.files.IFilePickupServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.impl.AdvancedFileServiceConfigurationCreator;
import com.bradetec.xq.service.files.splitters.SplitterConfigurationCreator;

import org.w3c.dom.Element;

/**
 * This class is responsible for creating FilePickupServiceConfiguration 
 * objects, including their splitter service configuration.
 * 
 * @see com.bradetec.xq.service.files.pickup.FilePickupServiceConfiguration
 */

public class FilePickupConfigurationCreator extends AdvancedFileServiceConfigurationCreator
{
	/**
	 * Constructor
	 */
    public FilePickupConfigurationCreator()
    {
    }


    /**
     * Name of the only custom element handled by processCustomConfigurationElement; elements with
     * other names are ignored here.
     */
    public static final String TAG_PICKUP_SERVICE = "pickupService";

    protected IFileServiceConfiguration createConfigurationInstance()
    {
        return new FilePickupServiceConfiguration();
    }


    /**
     * Accepts any implementation of the pickup interface, which is a wider check than the concrete
     * type that createConfigurationInstance returns.
     */
    protected boolean isValidConfigurationInstance(IFileServiceConfiguration config)
    {
        return config instanceof IFilePickupServiceConfiguration;
    }

    protected void initializeConfigFrom(IFileServiceConfiguration config, String requestString)
    {
        // A concrete pickup configuration is copied, so later element parsing changes the copy and
        // not the caller's object.
        if (config instanceof FilePickupServiceConfiguration)
        {
        	workingConfig = (FilePickupServiceConfiguration)((FilePickupServiceConfiguration)config).getCopy();
        }
        else
        {
        	workingConfig = createConfigurationInstance();
        	// carry the splitter settings of the given configuration over
        	// into the new pickup configuration
        	IFilePickupServiceConfiguration fpsc 
        			= (IFilePickupServiceConfiguration)workingConfig;
        	// This cast requires config to implement IFilePickupServiceConfiguration; any other
        	// type throws ClassCastException here.
        	IFilePickupServiceConfiguration prevFilePicupServiceConfiguration
        	= (IFilePickupServiceConfiguration)config;
        	
            ISplitterServiceConfigurationBase prevSplitterConfig = prevFilePicupServiceConfiguration.getSplitterServiceConfiguration();
        	if (null == prevSplitterConfig)
        	{
        		fpsc.setSplitterServiceConfiguration(null);
        	} 
        	else if (prevSplitterConfig instanceof SplitterServiceConfigForPickup)
        	{
        		fpsc.setSplitterServiceConfiguration( 
				((SplitterServiceConfigForPickup) prevSplitterConfig).getCopy());
        	} 
        	else 
        	{
        		// A splitter config of another type is rebuilt field by field; only the five
        		// settings copied below are carried over.
        		SplitterServiceConfigForPickup newConfig 
        				= new SplitterServiceConfigForPickup();
        	
        		newConfig.setHeaderSent( prevSplitterConfig.sendHeader() );
        		newConfig.setRecords( prevSplitterConfig.getRecords() );
        		newConfig.setTrailerSent( prevSplitterConfig.sendTrailer() );
        		newConfig.setWrapInXML( prevSplitterConfig.wrapInXML() );
        		newConfig.setIncludeHeaderInMessages(prevSplitterConfig.getIncludeHeaderInMessages());

        		fpsc.setSplitterServiceConfiguration( newConfig );
        	}
        }
        
        // Set after either branch, so the given request string replaces whatever the copied
        // configuration held.
        workingConfig.setRequestString(requestString);
    }


    
    protected void processCustomConfigurationElement(Element elem, String elemName)
    {
        if (TAG_PICKUP_SERVICE.equals(elemName))
        {
            ChildrenElementsProcessor elementsProc = new ChildrenElementsProcessor(elem)
            {
                protected void processChildElement(Element elem, String elemName)
                {
                    if ("splitterService".equals(elemName))
                    {
                    	// Casts workingConfig, so it must already hold a pickup configuration,
                    	// such as the one initializeConfigFrom sets.
                    	IFilePickupServiceConfiguration myConfig = (IFilePickupServiceConfiguration)workingConfig;
                		ISplitterServiceConfigurationBase splitterServiceConfig = myConfig.getSplitterServiceConfiguration();
                		// A missing splitter config is created and attached before parsing, so the
                		// parsed values land in the working configuration rather than in a
                		// detached object.
                		if (null == splitterServiceConfig)
                		{
                			splitterServiceConfig = new SplitterServiceConfigForPickup();
                			myConfig.setSplitterServiceConfiguration(splitterServiceConfig);
                		}
                		
                        SplitterConfigurationCreator.processSplitterServiceConfiguration(elem, elemName, splitterServiceConfig);
                    }
                }
             };
             // Only children named splitterService are acted on; other children of pickupService
             // are skipped.
             elementsProc.processChildren();
        }
    }
    
}
