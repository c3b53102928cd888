package com.bradetec.xq.service.files.splitters;

import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.impl.FileServiceConfiguration;

/**
 * SplitterServiceConfiguration is a configuration settings wrapper
 * for it's base class (FileServiceConfiguration) and for items that
 * are unique to its derived specific service (ISplitterServiceConfiguration).
 * <br> <br>
 * The copyValuesInto() function of a SplitterServiceConfiguration copies its
 * Splitter specific base data into the given configuration object.
 * 
 *  
 */

public class SplitterServiceConfiguration extends FileServiceConfiguration
                                          implements ISplitterServiceConfiguration, ISplitterServiceConfigurationBase
{
    // records
    protected int records;

    // sendHeader
    protected boolean sendHeader;     

    // sendTrailer
    protected  boolean sendTrailer;  

    // wrapinXML
    protected boolean wrapInXML;
    
	// indicates that the header should be included in each message (if sendHeader is enabled). Default is false
	protected boolean includeHeaderInRecords;

    /**
     * Constructor.
     */
    public SplitterServiceConfiguration()
    {
        super();
    }

    /**
     * Constructor.
     * 
     * @param subjName request string for this configuration
     */
    public SplitterServiceConfiguration(String subjName)
    {
        super();
        // This is set after super(), so it replaces any request string set during base
        // construction.
        this.setRequestString(subjName);
    }

    /**
     * Set defaults
     */
    protected void construct()
    {
        // Base defaults run first, so the empty request string here replaces any base value.
        // records and includeHeaderInRecords are not reset here and keep their current values.
        super.construct();
        setRequestString("");
        setHeaderSent(false);
        setTrailerSent(false);
        setWrapInXML(false);
    }

    /**
     * Return the number of records to process before generating a SPP message
     *
     * @return int number records to process
     */
    public int getRecords()
    {
      return this.records;
    }

    /**
     * Set the number of records to process before generating a SPP message 
	 *
	 * @param int number records to process
     */
    public void setRecords(int records)
    {
        this.records = records;
    }

    /**
     * Copy the configuration settings for the ISplitterServiceConfigurationBase interface into the
     * given configuration object.
     * 
     * @param config FileServiceConfiguration.  Configuration object to which to copy the settings.
     */
    protected void copyValuesInto(FileServiceConfiguration config) 
    {
        super.copyValuesInto(config);
        // A target that is not a splitter configuration receives only the base settings.
        if (config instanceof ISplitterServiceConfigurationBase)
        {
            ((ISplitterServiceConfigurationBase)config).setHeaderSent(sendHeader());
            ((ISplitterServiceConfigurationBase)config).setRecords(getRecords());
            ((ISplitterServiceConfigurationBase)config).setTrailerSent(sendTrailer());
            ((ISplitterServiceConfigurationBase)config).setWrapInXML(wrapInXML());
			((ISplitterServiceConfigurationBase)config).setIncludeHeaderInMessages(getIncludeHeaderInMessages());
        }                
    }
    
    /**
     * Creates an instance of this class
     *
     * IFileServiceConfiguration
     */
    public IFileServiceConfiguration createInstance()
    {
        IFileServiceConfiguration instance = null;
        try
        {
            // Reflection keeps the runtime subclass, so a subclass gets a new instance of its own
            // type.
            instance = (IFileServiceConfiguration)(this.getClass().newInstance());
        }
        catch (InstantiationException ex)
        {
            // A subclass that is abstract or has no accessible no-argument constructor falls back
            // to a plain SplitterServiceConfiguration and loses its subclass type.
            instance = new SplitterServiceConfiguration();
        }
        catch (IllegalAccessException ex)
        {
            instance = new SplitterServiceConfiguration();
        }
        return instance;
    }

    public boolean sendHeader() 
    {
        return sendHeader;
    }
    
    public void setHeaderSent(boolean sendHdr) 
    {
        sendHeader = sendHdr;
    }

    public boolean sendTrailer() 
    {
        return sendTrailer;
    }
    
    public void setTrailerSent(boolean sendTrlr) 
    {
        sendTrailer = sendTrlr;
    }
    
    public boolean wrapInXML() 
    {
        return wrapInXML;
    }
    
    public void setWrapInXML(boolean wrapXML) 
    {
        wrapInXML = wrapXML;
    }
    
	/**
	 * This reads the same setting that the includeInMessages attribute sets, although the field
	 * name differs.
	 */
	public boolean getIncludeHeaderInMessages() 
	{
		return includeHeaderInRecords;
	}
	public void setIncludeHeaderInMessages(boolean includeHeaderInRecords)
	{
		this.includeHeaderInRecords = includeHeaderInRecords;
	}

}
