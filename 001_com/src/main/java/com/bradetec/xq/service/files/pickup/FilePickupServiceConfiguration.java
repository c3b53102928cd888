/*
 * Holds a file service configuration plus an optional splitter service configuration, which
 * construct resets to null. copyValuesInto carries the splitter settings into a copy, copying or
 * converting them so the two objects do not share one splitter object. createInstance returns a
 * blank object of the caller's runtime class when reflection allows, otherwise of this class.
 */
package com.bradetec.xq.service.files.pickup;

import com.bradetec.xq.service.files.IFilePickupServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.impl.FileServiceConfiguration;

public class FilePickupServiceConfiguration extends FileServiceConfiguration
								   implements IFilePickupServiceConfiguration 
{
	/**
	 * May be null, meaning no splitter is configured.
	 */
	protected ISplitterServiceConfigurationBase		splitterServiceConfig;

	/** 
	 * Constructor
	 */
	public FilePickupServiceConfiguration()
	{
		super();
	}
	
	/**
	 * Constructor
	 */
	public FilePickupServiceConfiguration( String serviceName )
	{
		super();
	}

	protected void construct()
	{
		super.construct();
		setSplitterServiceConfiguration(null);
	}
	
	protected void copyValuesInto( FileServiceConfiguration copy )
	{
		super.copyValuesInto(copy);
		
 		// Base values are always copied first; for a target that is not a pickup configuration
 		// nothing more is copied.
 		if ( ! (copy instanceof IFilePickupServiceConfiguration)  ) return;
 		
 	 	IFilePickupServiceConfiguration fpsc = (IFilePickupServiceConfiguration)copy;
		ISplitterServiceConfigurationBase prevSplitterConfig = getSplitterServiceConfiguration();
		if (null == prevSplitterConfig)
		{
			fpsc.setSplitterServiceConfiguration(null);
		} 
		else if (prevSplitterConfig instanceof SplitterServiceConfigForPickup)
		{
			// A pickup splitter config is duplicated with getCopy rather than shared between
			// source and copy.
			fpsc.setSplitterServiceConfiguration( 
				((SplitterServiceConfigForPickup) prevSplitterConfig).getCopy());
		} 
		else 
		{
			// Any other splitter type is converted into a new SplitterServiceConfigForPickup
			// carrying its header, records, trailer, XML-wrapping and include-header settings.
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
	
           
	
	/***************************************/
	/* FileServiceConfiguration Interfaces */
	/***************************************/

	public IFileServiceConfiguration createInstance()
	{ 
		IFileServiceConfiguration instance;
		try
		{
			// Reflection needs an accessible no-argument constructor on the runtime class; when it
			// fails, either exception falls back to a plain FilePickupServiceConfiguration.
			instance = (IFileServiceConfiguration) this.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			instance = new FilePickupServiceConfiguration();
		}
		catch (IllegalAccessException e)
		{
			instance = new FilePickupServiceConfiguration();
		}
		return instance;
	}

	/***************************************************************/
	/* IFilePickupServiceConfiguration FilePickupServiceBundle API */
	/***************************************************************/

	/**
	 * Get config for default Splitter Service 
	 * 
	 * @return the complete config for a splitter service.
	 */
	public ISplitterServiceConfigurationBase getSplitterServiceConfiguration() 
	{
		return this.splitterServiceConfig;
	}

	public void setSplitterServiceConfiguration(
		ISplitterServiceConfigurationBase panel) 
	{
		this.splitterServiceConfig = panel;
	}
	
	

}
