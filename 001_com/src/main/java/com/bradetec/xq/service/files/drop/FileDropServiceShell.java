/*
 * Adds drop-specific configuration checks and per-message handler creation on top of
 * FileServiceShellBase. init reads the optional LocationOverride parameter after base
 * initialisation. Each handler built by createMessageHandler carries that value, and a non-blank
 * value replaces the configured drop directory. The configuration is parsed by a creator whose log
 * output is routed to this shell's log.
 */
package com.bradetec.xq.service.files.drop;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.files.IFileDropServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfigurationCreator;
import com.bradetec.xq.service.files.impl.FileServiceShellBase;
import com.bradetec.xq.service.files.impl.IMessageRequestHandler;
import com.bradetec.xq.service.util.LogHandlerAdapter;

/**
 * Base implementation of the file drop service.  This can be subclassed to
 * create variations on the file drop theme if desired.
 * 
 */

public abstract class FileDropServiceShell extends FileServiceShellBase
{
	// CONSTANTS
    
    	public static final String INIT_PARAM_LOCATION_OVERRIDE = "LocationOverride";
	
	// DATA

	protected String locationOverride;
	
	// METHODS
    
	// Initialisation
	
    protected void construct()
    {
        super.construct();
		this.locationOverride = null;
    }
 
    public void init(XQInitContext ctx) throws XQServiceException
    {
		// Base initialisation runs first, and the override is read only after it succeeds.
		super.init(ctx);
		
		try
		{
			// Get the location override, if there is one.
			this.locationOverride = ctx.getParameters().getParameter(INIT_PARAM_LOCATION_OVERRIDE, 1);
		}
		catch(Exception e)
		{
			// Any failure reading the parameter is rethrown as XQServiceException, so
			// initialisation fails as a whole.
			throw new XQServiceException(e);
		}
    }	

        // additional creation override
        
        protected boolean isValidConfiguration(IFileServiceConfiguration aConfigToTest)
        {
        	boolean retVal = true;
            if(aConfigToTest == null)
            {
            	// A null configuration and one of a foreign type are both logged as errors and
            	// make the check return false.
            	this.logError("Configuration not specified.  Please ensure you've pointed to a valid configuration source");
                retVal = false;
            }
        	else if(!(aConfigToTest instanceof IFileDropServiceConfiguration))
        	{
    			logError("FileDropServiceShell.isValidConfiguration(...) : Invalid initialization configuration type: " +
                        aConfigToTest.getClass().getName());
                retVal = false;
        	}
        	return retVal;
       }
    
    protected IMessageRequestHandler createMessageHandler()
    {
    	// A fresh handler is built on each call and given the current override. In the handler, a
    	// non-blank override replaces the configured drop directory, including for the check that
    	// a header-supplied filename stays inside that directory.
    	DropServiceMessageRequestHandler retVal = new DropServiceMessageRequestHandler(this.getLog());
    	retVal.setLocationOverride(this.getLocationOverride());
    	return retVal;
    }

        
        protected IFileServiceConfigurationCreator createDefaultServiceConfigurationCreator()
        {
        	SimplifiedFileDropConfigurationCreator creator = new SimplifiedFileDropConfigurationCreator();
        	
        	// Provide log handler to creator
        	
            LogHandlerAdapter lha = new LogHandlerAdapter()
            {
                public void logDebug(String aMessage)
                {
					// The adapter reads the shell's log field at each call, so messages go to
					// whichever log the shell holds at that moment.
					FileDropServiceShell.this.log.logDebug(aMessage);
                }
                public void logError(String aMessage)
                {
                	FileDropServiceShell.this.log.logError(aMessage);
                }
                public void logInformation(String aMessage) 
                {
                	FileDropServiceShell.this.log.logInformation(aMessage);
                }
                public void logWarning(String aMessage)
                {
                	FileDropServiceShell.this.log.logWarning(aMessage);
                }
            };
            
        	creator.setLogHandler(lha);
        	return creator;
        }
	
	// Properties
	
	public String getLocationOverride()
	{
		// Null until init has read the parameter.
		return this.locationOverride;
	}
	
}
