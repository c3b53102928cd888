/*
 * Holds the drop service's settings: a filename, a drop directory, the mode deciding how each is
 * interpreted, and the drop mode. The mode setters refuse values outside their allowed sets with
 * FileServicesException, so invalid modes are rejected while the configuration is built rather
 * than reaching the message handler. createInstance and copyValuesInto can be combined to
 * duplicate a configuration. The first makes an empty object of the same runtime class, and the
 * second carries these fields across through the validating setters.
 */
package com.bradetec.xq.service.files.drop;

import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IFileDropServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.components.drop.IFileDropComponentConfiguration;
import com.bradetec.xq.service.files.impl.FileServiceConfiguration;

/**
 * This class represents the configuration for the drop service.  This class is
 * not intended to actually implement the service, merely to hold configuration
 * data pertaining to it.
 * 
 */

public class FileDropServiceConfiguration extends FileServiceConfiguration implements IFileDropServiceConfiguration
{    
    // DATA
    
    protected String filename;
    protected String directoryName;
    /**
     * Restricted by setFilenameMode to NAME_MODE_FIXED, NAME_MODE_FROM_HEADER or
     * NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP.
     */
    protected int filenameMode;
    /**
     * Restricted to fixed or from-header; the generated mode is refused for directories.
     */
    protected int directoryNameMode;
	/**
	 * One of the IFileDropComponentConfiguration values DROP_MODE_OVERWRITE, DROP_MODE_APPEND or
	 * DROP_MODE_DISCARD.
	 */
	protected int dropMode;
    
    // METHODS
    
    // Constructors
 
    public FileDropServiceConfiguration()
    {
        // nb. not yet used
    }
    
    public FileDropServiceConfiguration(String aUnused)
    {
        // nb. not yet used
    }
 
	// Initialisation
    
    protected void construct()
    {
        // Base defaults are set first, so these drop-specific values are applied on top of them.
        super.construct();
        
        this.filename = null;
        this.directoryName = null;        
        this.filenameMode = NAME_MODE_FIXED;	// fixed
        this.directoryNameMode = NAME_MODE_FIXED;	// fixed
		// Defaults are no filename or directory, both taken literally, and the overwrite drop
		// mode.
		this.dropMode = IFileDropComponentConfiguration.DROP_MODE_OVERWRITE;	// overwrite
    }

    /**
     * Configures the (already instance-created) provided input configuration
     * with this instances values
     * @param aConfigToFill 
     */
    
    protected void copyValuesInto(FileServiceConfiguration aConfigToFill)
    {
        super.copyValuesInto(aConfigToFill);
        
        // Copy our values onto its
        
        FileDropServiceConfiguration castConfig = (FileDropServiceConfiguration)aConfigToFill;
        // The values go through the setters, so each mode is validated again on the copy. The
        // target must be a FileDropServiceConfiguration, or the cast above throws
        // ClassCastException.
        castConfig.setDirectoryName(this.getDirectoryName());
        castConfig.setFilename(this.getFilename());
        castConfig.setFilenameMode(this.getFilenameMode());
        castConfig.setDirectoryNameMode(this.getDirectoryNameMode());
        castConfig.setDropMode(this.getDropMode());
    }
    
    // Duplication 
    
    public IFileServiceConfiguration createInstance()
    {
        IFileServiceConfiguration configToReturn = null;
        
        try
        {
            // Reflection creates the runtime class, so a subclass gets an instance of itself,
            // provided it has an accessible no-argument constructor.
            configToReturn = (IFileServiceConfiguration)this.getClass().newInstance();
        }
        catch(InstantiationException e)
        {
            // If reflective creation fails, a plain FileDropServiceConfiguration is returned
            // instead, losing any subclass type.
            configToReturn = new FileDropServiceConfiguration();
        }
        catch (IllegalAccessException e)
        {
            configToReturn = new FileDropServiceConfiguration();
        }
        return configToReturn;
    }

    // Accessors & Mutators 

	/* (non-Javadoc)
	 * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#getDirectoryName()
	 */
	public String getDirectoryName()
	{
		return directoryName;
	}
	/* (non-Javadoc)
	 * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#setDirectoryName(java.lang.String)
	 */
	public void setDirectoryName(String aDirectoryName)
	{
		this.directoryName = aDirectoryName;
	}
	/* (non-Javadoc)
	 * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#getFilename()
	 */
	public String getFilename()
	{
		return filename;
	}
	/* (non-Javadoc)
	 * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#setFilename(java.lang.String)
	 */
	public void setFilename(String aFilename)
	{
		this.filename = aFilename;
	}
    
    /* (non-Javadoc)
     * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#setFilenameMode(int)
     */
    public void setFilenameMode(int aFilenameMode)
    {
        // valid modes: 0 fixed, 2 generated, 1 from header
        if(
                (aFilenameMode != NAME_MODE_FIXED) &&
                (aFilenameMode != NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP) &&
                (aFilenameMode != NAME_MODE_FROM_HEADER))
        {
            // Any other int is refused, so the stored filename mode stays one of the three values
            // the handler switches on.
            throw new FileServicesException("Attempted to set invalid filename mode in drop service configuration");
        }
        this.filenameMode = aFilenameMode;
    }
    
    /* (non-Javadoc)
     * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#setDirectoryNameMode(int)
     */
    public void setDirectoryNameMode(int aDirectoryNameMode)
    {
        // valid modes: 0 fixed, 1 from header
        if(
                (aDirectoryNameMode != NAME_MODE_FIXED) &&
                (aDirectoryNameMode != NAME_MODE_FROM_HEADER))
        {
            // NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP is refused here, although setFilenameMode
            // accepts it.
            throw new FileServicesException("Attempted to set invalid drop directory name mode in drop service configuration");
        }
        this.directoryNameMode = aDirectoryNameMode;
    }
    
    /* (non-Javadoc)
     * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#getDirectoryNameMode()
     */
    public int getDirectoryNameMode()
    {
        return this.directoryNameMode;
    }
    
    /* (non-Javadoc)
     * @see com.bradetec.xq.service.files.IFileDropServiceConfiguration#getFilenameMode()
     */
    public int getFilenameMode()
    {
        return this.filenameMode;
    }

	
	/**
	 * @return Returns the dropMode.
	 */
	public int getDropMode()
	{
		return this.dropMode;
	}
	/**
	 * @param aDropMode The dropMode to set.
	 */
	public void setDropMode(int aDropMode)
	{
		// valid modes: 0 overwrite, 1 append, 2 discard
		if( aDropMode != IFileDropComponentConfiguration.DROP_MODE_OVERWRITE &&
                aDropMode != IFileDropComponentConfiguration.DROP_MODE_APPEND &&
                aDropMode != IFileDropComponentConfiguration.DROP_MODE_DISCARD)
		{
			throw new FileServicesException("Attempted to set invalid drop mode in drop service configuration");			
		}
		this.dropMode = aDropMode;
	}

    /**
     * Maps configuration text to a drop mode ignoring case, so "append" gives DROP_MODE_APPEND.
     * The constants are assigned directly rather than through setDropMode(int).
     */
    public void setDropMode(String aDropMode)
    {
    	if("OVERWRITE".equalsIgnoreCase(aDropMode))
    	{
    		this.dropMode = IFileDropComponentConfiguration.DROP_MODE_OVERWRITE;
    	}
    	else if("APPEND".equalsIgnoreCase(aDropMode))
    	{
    		this.dropMode = IFileDropComponentConfiguration.DROP_MODE_APPEND;
    	}
    	else if("DISCARD".equalsIgnoreCase(aDropMode))
    	{
    		this.dropMode = IFileDropComponentConfiguration.DROP_MODE_DISCARD;
    	}
    	else
    	{
			// Anything else is refused, including an empty string; a null value also fails every
			// equalsIgnoreCase test and lands here.
			throw new FileServicesException("Attempted to set invalid drop mode in drop service configuration");			
    	}
    }

}
