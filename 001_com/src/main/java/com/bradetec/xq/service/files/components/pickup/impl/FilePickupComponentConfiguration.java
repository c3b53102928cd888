package com.bradetec.xq.service.files.components.pickup.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.pickup.IFilePickupComponentConfiguration;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * This class defines the File Pickup Component Configuration.
 *
 */
public class FilePickupComponentConfiguration 
    implements IFilePickupComponentConfiguration
{
    protected int maxFilesToPickup;   
    
    protected String filenamePattern;

    protected double maxFilesize;
    
    protected int cleanupAction;
    
    protected String contentType; 

    protected int intervalTimeout;
    
    protected String charset;

    protected boolean useSplitter;
    
    protected String pickupDirectoryString;

    protected boolean beingUsedForPolling;
    
    protected int minimumSecondsOld;
    
    /**
     * Constructor.
     */
    public FilePickupComponentConfiguration()
    {
        // All defaults are set in construct(), and resetToDefaults() mirrors most of them.
        construct();
    }

    /**
     * Perform any class construction that is required.
     *
     */
    public void construct()
    {
        this.intervalTimeout = DEFAULT_TIMEOUT;
        this.maxFilesToPickup = PICKUP_DEFAULT;
        this.filenamePattern = DEFAULT_PATTERN;
        this.maxFilesize = DEFAULT_MAX_FILESIZE;
        this.cleanupAction = CLEANUP_ACTION_DEFAULT;
        // contentType holds a MIME type such as text/plain, which is the same form
        // FilePickupDefaultProvider stores.
        this.contentType = CONTENT_MIME_TYPE_DEFAULT;
        this.charset = "CHARSET_NAME_SYSTEM_DEFAULT";
        this.useSplitter = false;
        this.pickupDirectoryString = "";
        this.beingUsedForPolling = false;
        this.minimumSecondsOld = 0;
    }

   /**
    * Returns the maximum number of files to pickup.
    * @return the maximum amount of files this component can pickup
    */
    public int getFilesToPickup()
    {
        return maxFilesToPickup;
    }
    
    /**
     * Set the maximum number of files to pickup
     * @param filesToPickup the maximum number of files to pickup
     */
    public void setFilesToPickup(int filesToPickup)
    {
        // There is no range check here. PICKUP_ALL (-1) is a meaningful value and is stored like
        // any other.
        this.maxFilesToPickup = filesToPickup;
    }

    /**
     * Returns the filename pattern, used for searching directories to poll.
     * @return a filename pattern for searching matches
     */
    public String getFilenamePattern()
    {
        return filenamePattern;
    }
   
    /**
     * Set the filename pattern, used for searching directories to poll.
     * @param filenamePattern the filename pattern for searching matches
     */
    public void setFilenamePattern(String filenamePattern)
    {
        this.filenamePattern = filenamePattern;
    }

    /**
     * Returns the maximum filesize allowed in Kilobytes.  Anything larger means
     * missing the file.
     * @return the maximum filesize allowed in Kilobytes 
     */
    public double getMaxFilesize()
    {
        return maxFilesize;
    }
    
    /**
     * Set the maximum filesize allowed in Kilobytes.  Anything larger means
     * missing the file.
     * @param maxFilesize the maximum filesize allowed in Kilobytes 
     */
    public void setMaxFilesize(double maxFilesize)
    {
        // Zero and negative sizes both mean no limit and are stored as NO_MAX_FILESIZE (0.0). For
        // example, -5 becomes 0.0 and 2.5 stays 2.5.
        if (maxFilesize <= 0.0)
        {
            this.maxFilesize = NO_MAX_FILESIZE;            
        }
        else
        {
            this.maxFilesize = maxFilesize;
        }
    }

    /**
     * Get the cleanup action to take on a file after it is pickup up and 
     * added to the FME.
     * @return the cleanup action to take
     */
    public int getCleanupAction()
    {
        return cleanupAction;
    }

    /**
     * Set the cleanup action to take on a file after it is pickup up and 
     * added to the FME.
     * @param value the cleanup action to take
     */
    public void setCleanupAction(int value)
    {
        // A value outside the accepted set throws IllegalArgumentException before assignment, so
        // the current action stays unchanged.
        if (!isValidCleanupAction(value))
        {
            throw new IllegalArgumentException("Invalid cleanupAction value: " + value);
        }        
        cleanupAction = value;
    }
    
    /**
     * Verify whether the cleanup action is valid
     * @param action the action to verify
     * @return true if the action is valid
     */
    protected boolean isValidCleanupAction(int action)
    {
        boolean ret = false;
        
        switch (action)
        {
            case CLEANUP_ACTION_DELETE:
            case CLEANUP_ACTION_RENAME:
            case CLEANUP_ACTION_MOVE:
            case CLEANUP_ACTION_NONE:
            {
                ret = true;
            }    
            break;
        }
        
        return ret;
    }

    /**
     * Get a copy of this configuration.
     */
    public IComponentConfiguration getCopy()
    {
        // createInstance() keeps the runtime class, so a subclass copy starts from its own
        // defaults before these fields are overwritten. The String fields are shared rather than
        // duplicated, which works because strings are immutable.
        FilePickupComponentConfiguration fpComponentConfig = 
            createInstance();

        fpComponentConfig.setCleanupAction(cleanupAction);
        fpComponentConfig.setIntervalTimeout(getIntervalTimeout());
        if (null != filenamePattern)
        {
            fpComponentConfig.filenamePattern = filenamePattern;
        }
        else
        {
            fpComponentConfig.filenamePattern = null;
        }
        fpComponentConfig.maxFilesToPickup = maxFilesToPickup;
        fpComponentConfig.maxFilesize = maxFilesize;
        fpComponentConfig.pickupDirectoryString = this.pickupDirectoryString;

        // These setters apply their own handling again on the copy. For example,
        // setIntervalTimeout keeps the interval at 0 or above.
        fpComponentConfig.setContentType(getContentType());
        fpComponentConfig.setCharset(getCharset());
        fpComponentConfig.setUseSplitter(getUseSplitter());
        fpComponentConfig.setBeingUsedForPolling(isBeingUsedForPolling());
        fpComponentConfig.setPickupDirectoryString(getPickupDirectoryString());        
        fpComponentConfig.setMinimumSecondsOld(getMinimumSecondsOld());
        
        return fpComponentConfig;
    }
    
    /**
     * Get the content type of the incoming message files
     * @return the content type
     */
    public String getContentType()
    {
        return contentType;
    }
    
    /**
     * Set the content type of the incoming message files.
     * This should be a MIME type.
     * @param type the content type
     */
    public void setContentType(String type)
    {
        contentType = type;
    }
    
    /**
     * Create an instance of the default component configuration.
     * Any sub-class implementers should override this method to create
     * a proper instance of their sub-class.  Failure to do so will result in
     * incorrect configurations being created.
     * 
     * @return the new instance of the same class, or a plain
     *      <code>FilePickupComponentConfiguration</code> if that
     *      can not be created.
     */
    protected FilePickupComponentConfiguration createInstance()
    {
        // Class.newInstance() needs an accessible no-argument constructor. If it cannot
        // instantiate the class, the copy falls back to this base class and any subclass-only
        // fields are not carried over.
        FilePickupComponentConfiguration ret = null;
        
        try 
        {
            // create a new instance, of the same class
            ret = this.getClass().newInstance();
        } 
        catch (InstantiationException e) 
        {
            ret = new FilePickupComponentConfiguration();
        } 
        catch (IllegalAccessException e) 
        {
            ret = new FilePickupComponentConfiguration();
        }

        return ret;
    }
    
    /**
     * Returns the number of seconds to wait between polling.
     * @return the time, in seconds, to wait between polling
     */
    public int getIntervalTimeout()
    {
        return intervalTimeout;
    }
    
    /**
     * Set the number of seconds to wait in between polling.
     * A value less than or equal to zero is changed to zero.
     * @param value the number of seconds
     */
    public void setIntervalTimeout(int value)
    {
        // Zero and negative values collapse to NO_TIMEOUT (0). For example, -10 gives 0, while 30
        // stays 30.
        if (value <= 0)
        {
            this.intervalTimeout = NO_TIMEOUT;
        }
        else
        {
            this.intervalTimeout = value;
        }
    }

    /**
     * Reset this configuration to the default values.
     */
    public void resetToDefaults()
    {
        // charset, useSplitter and beingUsedForPolling are not assigned here, so they keep their
        // current values, whereas construct() sets them.
        this.intervalTimeout = DEFAULT_TIMEOUT;
        this.maxFilesToPickup = PICKUP_DEFAULT;
        this.filenamePattern = DEFAULT_PATTERN;
        this.maxFilesize = DEFAULT_MAX_FILESIZE;

        this.cleanupAction = CLEANUP_ACTION_DEFAULT;
        this.contentType = CONTENT_MIME_TYPE_DEFAULT;
        this.pickupDirectoryString = "";
        this.minimumSecondsOld = 0;
    }

    /**
     * Gets the character set to use when reading files as text.
     * The default is the CHARSET_NAME_SYSTEM_DEFAULT constant.
     * @return the character set, or the CHARSET_SYSTEM_DEFAULT constant
     */
    public String getCharset()
    {
        return charset;
    }
    
    /**
     * Sets the character set to use when reading files as text.
     * @param value the character set
     */
    public void setCharset(String value)
    {
        this.charset = value;
    }

    /**
     * Returns an object representing the <code>Charset</code> as specified
     * by this object.  If it is not supported or can not be set, 
     * then <code>null</code> is returned.
     * @return the <code>Charset</code> object to use
     */
    public Charset getCharsetObject()
    {
        // This returns null both for names Charset reports as unsupported and for names forName
        // rejects, so callers only need a null check.
        Charset ret = null;
        String charSpecification = charset;
        
        try
        {
            if (!Charset.isSupported(charSpecification))
            {
                ret = null;
            }
            else
            {
                ret = Charset.forName(charSpecification);
            }
        }
        catch (IllegalCharsetNameException e)
        {
            ret = null;
        }
        catch(UnsupportedCharsetException e)
        {
            ret = null;
        }
        catch (IllegalArgumentException e)
        {
            ret = null;
        }

        return ret;
    }
    
    /**
     * Returns whether to look for the external configuration file 
     * that defines splitting details, when input is in plain text
     * @return true if using the configuration file
     */
    public boolean getUseSplitter()
    {
        return this.useSplitter;
    }

    /**
     * Sets whether to look for the external configuration file 
     * that defines splitting details, when input is in plain text
     * @param value true if using the configuration file
     */
    public void setUseSplitter(boolean value)
    {
        this.useSplitter = value;
    }

    /**
     * Returns a String representing the directory, URL, XQ Queue or Topic to poll.
     * @return a String representing the absolute directory to poll, the XQ Queue/Topic
     *      to send messaages to or an absolute URL.
     */
    public String getPickupDirectoryString()
    {
        return pickupDirectoryString;
    }
    
    /**
     * Sets the actual String representing the directory to poll, be it a 
     * local filesystem directory, an XQ destination, or an HTTP
     * URL.
     * @param value the directory, destination, or URL
     */
    public void setPickupDirectoryString(String value)
    {
        this.pickupDirectoryString = value;
    }
    
    /**
     * Returns true if the component using this configuration is acting
     * as a polling component.
     * This method should only get called by the client that is using
     * this configuration.
     * @return <code>true</code> when the client is a polling client
     */
    public boolean isBeingUsedForPolling()
    {
        return this.beingUsedForPolling;
    }
    
    /**
     * Sets whether the component using this configuration should 
     * act as if it is a polling component, or not.
     * @param value see the return of the <code>isBeingUsedForPolling</code>
     *      method
     */
    public void setBeingUsedForPolling(boolean value)
    {
        this.beingUsedForPolling = value;
    }

    /**
     * Gets the minimum age, based on the last modified date of the file
     * ensure than no file is picked up that is not at least this old.
     * The default is zero.
     * @return the integer time
     */
    public int getMinimumSecondsOld ()
    {
        return this.minimumSecondsOld;
    }
    
    /**
     * Sets the minimum age, based on the last modified date of the file
     * ensure than no file is picked up that is not at least this old.
     * @param value the integer time
     */
    public void setMinimumSecondsOld(int value)
    {
        // The value is stored without clamping, so a negative value is kept as given.
        this.minimumSecondsOld = value;
    }   
}
