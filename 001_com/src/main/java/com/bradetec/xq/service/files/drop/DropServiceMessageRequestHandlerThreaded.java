package com.bradetec.xq.service.files.drop;

import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.service.files.IFileDropServiceConfiguration;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.drop.IFileDropComponentConfiguration;
import com.bradetec.xq.service.files.components.impl.SimpleDispatchableToken;
import com.bradetec.xq.service.files.impl.MessageRequestHandlerThreaded;
import com.bradetec.xq.service.util.ServicesUtil;

public class DropServiceMessageRequestHandlerThreaded extends MessageRequestHandlerThreaded
{   
	// CONSTANTS
	
	public static final String DEFAULT_GENERATED_FILENAME = "droppedFile.dropped";
	// Used in cases where we need a file name but one was not supplied
	
	// DATA
	
	protected String locationOverride;
	
	// METHODS

	// Constructors
	
	public DropServiceMessageRequestHandlerThreaded()
	{
        super();
	}
	
    public DropServiceMessageRequestHandlerThreaded(XQLog log)
    {
        super(log);
    }
    
	// Initialisation
    
    @Override
    protected void construct()
    {
        super.construct();
        locationOverride = null;
    }
    
	// Service
    
	@Override
    protected IComponentToken createDefaultFirstRunToken()
	{
		logDebug("Entered DropServiceMessageRequestHandler.createDefaultFirstRunToken()");
		SimpleDispatchableToken r = null;
		XQMessage message = this.getCurrentMessage();

		// Take from first part (always index 0)
		
		XQPart part = null;
		try
		{
			// Take contents and content type into token
			part = message.getPart(0);
			String body = part.getContent().toString();
			String contentType = part.getContentType();
			
			logDebug("Part 0 contents:\n" + body);
			logDebug("-------End Part contents");
			
			r = new SimpleDispatchableToken();
			r.setContent(body);
			r.setContentType(contentType);		
		}
		catch (XQMessageException e)
		{
			// leave result null in this case
			logDebug("XQMessageException in SplitterServiceMessageRequestHandler.createDefaultFirstRunToken():" + e.getMessage());
			e.printStackTrace();
		}
		
		logDebug("Exiting DropServiceMessageRequestHandler.createDefaultFirstRunToken()");
		return r;
	}

    
    @Override
    protected boolean processCallbackFromLastComponentInSequence(IComponentCallbackToken aToken)
    {
    	// nothing to do here
    	
    	return true;
    }
    
    @Override
    protected void performAdditionalComponentConfigInitialization(
    		int index, 
    		IComponentConfiguration aComponentConfig)
    {
    	logDebug("Entered DropServiceMessageRequestHandler.performAdditionalComponentConfigInitialization(int componentIndex, IComponentConfiguration componentConfiguration)");
    	
        // If we were handed the wrong flavour of component configuration then record an error
        
        if(!(aComponentConfig instanceof IFileDropComponentConfiguration))
        {
            logDebug("Unexpected component configuration instance");
            logDebug("Exiting DropServiceMessageRequestHandler.performAdditionalComponentConfigInitialization(int componentIndex, IComponentConfiguration componentConfiguration)");
            return;
        }
        
        // Remaining properties
        
        IFileDropServiceConfiguration serviceConfig = 
        	(IFileDropServiceConfiguration)this.getConfiguration();
        
        // We need to 
        // 1) in the case of property and simple directory this is easy
        // 2) for property filename we need to read the property from the incoming message
        // 3) for generation filename we need to create a tag based on filename and timestamp
        
        String filename = getFilenameFromConfig(serviceConfig);

        // Same for directory.  May be a simple property or may be a direct value, so
        // determine which (there's a shortcut method for this).
        
        String directoryName = getDirectoryNameFromConfig(serviceConfig);

        // Update source file
        
        IFileDropComponentConfiguration componentConfig =
            (IFileDropComponentConfiguration)aComponentConfig;
        componentConfig.setFilename(filename);
        componentConfig.setDropDirectory(directoryName);
        componentConfig.setDropMode(serviceConfig.getDropMode());
        
        // Location override overrides configuration dir spec
        
        String locationOverride = this.getLocationOverride(); 
        if(null != locationOverride)
        {
        	if(!"".equals(locationOverride.trim()))
        	{
                // note that we do NOT set these as properties because they're not properties by rights
        		componentConfig.setDropDirectory(locationOverride);
        	}
        }
    	
        logDebug("Exiting DropServiceMessageRequestHandler.performAdditionalComponentConfigInitialization(int componentIndex, IComponentConfiguration componentConfiguration)");
    }

	// more service
    
    protected String getDirectoryNameFromConfig(IFileDropServiceConfiguration aConfig)
    {	
    	String directoryName = aConfig.getDirectoryName();
    
    	switch(aConfig.getDirectoryNameMode())
    	{
    		case IFileDropServiceConfiguration.NAME_MODE_FIXED:	// fixed
    			directoryName = aConfig.getDirectoryName();
    			break;
    		
    		case IFileDropServiceConfiguration.NAME_MODE_FROM_HEADER:	// from header
    			directoryName = getHeaderProperty(aConfig.getDirectoryName());
    			break;
    	}
    	return directoryName;
    }

    /**
     * This method looks at the drop service configuration and returns the filename to be used
     * in the dropped message context.  The filename can be purely static, generated based on the
     * current timestamp, or taken from a header entry.
     * @param aConfig The Configuration from where the mode and filename can be taken
     * @return The retrieved filename 
     */
    
    protected String getFilenameFromConfig(IFileDropServiceConfiguration aConfig)
    {	
    	String filename = aConfig.getFilename();
    
    	switch(aConfig.getFilenameMode())
    	{
    		case IFileDropServiceConfiguration.NAME_MODE_FIXED:	// fixed
    			filename = aConfig.getFilename();	// just use whatever has been specified
    			break;
    		
    		case IFileDropServiceConfiguration.NAME_MODE_FROM_HEADER:	// from header
    			filename = getHeaderProperty(aConfig.getFilename());
    			break;
    		
            case IFileDropServiceConfiguration.NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP:	// generated
                filename = generateNameFromPatternWithTimestamp(aConfig.getFilename());
                break;
    	}
    	return filename;
    }

    /**
     * This method looks up the named parameter in the current context's parameters
     * and retrieves its value.  The value is returned or null if it was not found.
     * @param aPropName The parameter to be retrieved
     * @return The retrieved value or null
     */
    
    protected String getHeaderProperty(String aPropName)
    {
    	return this.getContext().getParameters().getParameter(aPropName, 1);
    }

    /**
     * Generates the filename using the provided String pattern (if valid) by 
     * inserting the current timestamp before the extension.
     * Thus a passed pattern of "foo" would return "foo_&lt;timestamp&gt;" and
     * passed a pattern of "foo.bar", one would get "foo_&lt;timestamp&gt;.bar".  A null or
     * blank pattern is replaced by the default generated filename.
     * @param aPattern The pattern to be used (choices outlined above)
     * @return The generated name with timestamp
     */
    
    protected String generateNameFromPatternWithTimestamp(String aPattern)
    {
        String filename = aPattern;
        if(null == filename)
        {
            filename = DEFAULT_GENERATED_FILENAME;
        }
        else if("".equals(filename.trim()))
        {
            filename =  DEFAULT_GENERATED_FILENAME;
        }

        String result = null;
        String workingName = null;

        // Locate the last dot so that the timestamp goes in front of the extension
        
        int extensionDotPos = filename.lastIndexOf(".");
        if(extensionDotPos>=0)
        {
            result = filename.substring(0, extensionDotPos) + "_" +
            getCurrentTimestamp() + filename.substring(extensionDotPos, filename.length());
        }
        else
        {
            result = filename + "_" + getCurrentTimestamp();
        }

        // Now return
        
        return result;
    }

    protected String getCurrentTimestamp()
    {
        return ServicesUtil.getDefault().getNowStringTimestamp();
    }

    //	Accessors & Mutators
	
	/**
	 * @return Returns the locationOverride.
	 */
	public String getLocationOverride()
	{
		return locationOverride;
	}
	/**
	 * @param aLocationOverride The locationOverride to set.
	 */
	public void setLocationOverride(String aLocationOverride)
	{
		this.locationOverride = aLocationOverride;
	}
		
}
