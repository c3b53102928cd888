package com.bradetec.xq.service.files.drop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IFileDropServiceConfiguration;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.IComponentsConstants;
import com.bradetec.xq.service.files.components.aggregators.IAggregatorComponent;
import com.bradetec.xq.service.files.components.aggregators.impl.AggregatorRunToken;
import com.bradetec.xq.service.files.components.drop.IFileDropComponentConfiguration;
import com.bradetec.xq.service.files.components.impl.SimpleDispatchableToken;
import com.bradetec.xq.service.files.impl.MessageRequestHandler;
import com.bradetec.xq.service.util.ServicesUtil;

public class DropServiceMessageRequestHandler extends MessageRequestHandler
{   
	// CONSTANTS
	
	public static final String DEFAULT_GENERATED_FILENAME = "droppedFile.dropped";
	// Used in cases where we need a file name but one was not supplied
	
	// DATA
	
	protected String locationOverride;
	
	// METHODS

	// Constructors
	
	public DropServiceMessageRequestHandler()
	{
        super();
	}
	
    public DropServiceMessageRequestHandler(XQLog log)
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

		// An aggregator first in the chain takes the segment this message carries
		
		if(isAggregatorFirst())
		{
			return createAggregatorRunToken(message);
		}

		// First retrieve the readmode (if specified).  If specified it determines
		// what mode of operation will occur for the components (eg binary/text/xml).
		// The content type of the incoming message would normally be expected to match
		// this if the read mode was specified, but that's not our problem in here.
		
		String readMode = this.getContext().getParameters().getParameter("SonicESB_ReadMode", 1);
		
		// Take from first part (always index 0)
		
		XQPart part = null;
		try
		{
			// Take contents, content type, and read mode into token
			part = message.getPart(0);
			String contentType = part.getContentType();
			Object body = part.getContent();
			
			r = new SimpleDispatchableToken();
			if(null != readMode)
			{
				r.setProperty("SonicESB_ReadMode", readMode);
			}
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
    
    /**
     * @return true when the first component of the chain is an aggregator
     */
    protected boolean isAggregatorFirst()
    {
        List providers = this.getConfiguration().getComponentProviders();
        if(providers.isEmpty())
        {
            return false;
        }
        Class providedClass = ((IServiceExtensionProvider)providers.get(0)).getProvidedClass();
        return null != providedClass && IAggregatorComponent.class.isAssignableFrom(providedClass);
    }

    /**
     * Builds the aggregator's run token from the segment headers a splitter writes (segment
     * index and last segment) and the contents of all parts. A message without them is the
     * last or only segment, at index 0.
     */
    protected IComponentToken createAggregatorRunToken(XQMessage aMessage)
    {
        String index = getHeaderProperty(IComponentsConstants.PROPERTY_SEGMENT_INDEX);
        String last = getHeaderProperty(IComponentsConstants.PROPERTY_IS_LAST_OR_ONLY_SEGMENT);
        List parts = new ArrayList();
        String contentType = null;
        boolean binary = false;
        try
        {
            for(int i = 0; i < aMessage.getPartCount(); i++)
            {
                XQPart part = aMessage.getPart(i);
                parts.add(part.getContent());
                binary = binary || part.getContent() instanceof byte[];
                if(null == contentType)
                {
                    contentType = part.getContentType();
                }
            }
        }
        catch (XQMessageException e)
        {
            throw new FileServicesException("Unable to read the parts of a segment message", e);
        }
        AggregatorRunToken token = new AggregatorRunToken(
        		null == index ? 0 : Integer.parseInt(index.trim()),
        		null == last || "true".equalsIgnoreCase(last.trim()),
        		parts);
        token.setContentType(contentType);
        token.setBinaryContent(binary);
        token.setCharset(getHeaderProperty(IComponentsConstants.PROPERTY_CHARSET_ENCODING));
        return token;
    }

    protected String getReadModeFromContentType(String anInputContentType)
    {
        String retVal = null;
        if("text/xml".equals(anInputContentType))
        {
            retVal = "xml";
        }
        else if("text/plain".equals(anInputContentType))
        {
            retVal = "text";
        }
        else if("application/octet-stream".equals(anInputContentType))
        {
            retVal = "binary";
        }
        else if(anInputContentType.endsWith("xml"))
        {
            retVal = "xml";
        }
        return retVal;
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
        
        String targetDirectory = directoryName;
        String locationOverride = this.getLocationOverride(); 
        if(null != locationOverride)
        {
        	if(!"".equals(locationOverride.trim()))
        	{
                // note that we do NOT set these as properties because they're not properties by rights
        		componentConfig.setDropDirectory(locationOverride);
        		targetDirectory = locationOverride;
        	}
        }
        
        // A filename taken from the message must resolve inside the drop directory
        
        if(IFileDropServiceConfiguration.NAME_MODE_FROM_HEADER == serviceConfig.getFilenameMode() && !isInsideDirectory(targetDirectory, filename))
        {
        	throw new FileServicesException("Header property \"" +
        			serviceConfig.getFilename() +
        			"\" does not name a file inside the drop directory");
        }
    	
        logDebug("Exiting DropServiceMessageRequestHandler.performAdditionalComponentConfigInitialization(int componentIndex, IComponentConfiguration componentConfiguration)");
    }

    private static boolean isInsideDirectory(String aDirectory, String aFilename)
    {
    	if(null == aFilename)
    	{
    		return true;
    	}
    	try
    	{
    		File base = (null == aDirectory || "".equals(aDirectory.trim())) ? new File(".") : new File(aDirectory);
    		String basePath = base.getCanonicalPath();
    		String targetPath = new File(base, aFilename).getCanonicalPath();
    		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    		return targetPath.startsWith(prefix);
    	}
    	catch (IOException e)
    	{
    		return false;
    	}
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
    			if(null == directoryName)
    			{
    				throw new FileServicesException("Header property \"" +
				aConfig.getDirectoryName() + 
				"\" to use as dropped directory was not found");
    			}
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
    			if(null == filename)
    			{
    				// can do little more than provide something so that we are able to
    				// proceed, the not-found property name has to be worked into
    				// the filename as there is nowhere else to put it.
    				
    				StringBuffer sb = new StringBuffer("propNotFound");
    				sb.append("_");
    				sb.append(aConfig.getFilename());
    				sb.append("_");
    				sb.append(ServicesUtil.getDefault().getNowStringTimestamp());
    				sb.append(".dropped");
    				filename = sb.toString();
    			}
    			break;
    		
            case IFileDropServiceConfiguration.NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP:	// generated
                filename = generateNameFromPatternWithTimestamp(aConfig.getFilename());
                break;
    	}
    	return filename;
    }

    /**
     * This method looks for the configured header property in the current message
     * and retrieves its value.  The value is returned or null if it was not found.
     * @param aPropName The property to be retrieved from the current message
     * @return The retrieved value or null
     */
    
    protected String getHeaderProperty(String aPropName)
    {
    	String retVal = null;
    	try
    	{
    		retVal = this.getCurrentMessage().getStringHeader(aPropName);
    	}
    	catch (XQMessageException e)
    	{
    		// not an error, means the property was not found
    	}
    	return retVal;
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
