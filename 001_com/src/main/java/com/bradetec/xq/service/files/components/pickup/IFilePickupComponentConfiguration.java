package com.bradetec.xq.service.files.components.pickup;

import com.bradetec.xq.service.files.components.IComponentConfiguration;

/**
 * This interface defines the File Pickup Component Configuration
 */
public interface IFilePickupComponentConfiguration 
    extends IComponentConfiguration
{
    /**
     * Returns the maximum number of files to pickup.
     * @return the maximum amount of files this component can pickup
     */
    public int getFilesToPickup();
    
    /**
     * Returns a String representing the directory, URL, XQ Queue or Topic to poll.
     * @return a String representing the absolute directory to poll, the XQ Queue/Topic
     *      to send messaages to or an absolute URL.
     */
    public String getPickupDirectoryString();
        
    /**
     * Sets the actual String representing the directory to poll, be it a 
     * local filesystem directory, an XQ destination, or an HTTP
     * URL.
     * @param directory the directory, destination, or URL
     */
    public void setPickupDirectoryString(String directory);

    /**
     * Returns the maximum filesize allowed in Kilobytes.  Anything larger means
     * missing the file.
     * @return the maximum filesize allowed in Kilobytes 
     */
    public double getMaxFilesize();

    /**
     * Returns the action to take on a file after it is pickup up and added to the
     * FME.  Valid values are:
     * <ul>
     *   <li>CLEANUP_ACTION_DELETE</li>
     *   <li>CLEANUP_ACTION_RENAME</li>
     *   <li>CLEANUP_ACTION_MOVE</li>
     *   <li>CLEANUP_ACTION_NONE</li>
     * </ul>
     * @return the cleanup action to take
     */
    public int getCleanupAction();

    /**
     * Returns the filename pattern, used for searching directories to poll.
     * @return a filename pattern for searching matches
     */
    public String getFilenamePattern();

    /**
     * Returns the content type of the incoming message/file
     * @return the content type
     */
    public String getContentType();

    /**
     * Returns the number of seconds to wait between polling.
     * @return the time, in seconds, to wait between polling
     */
    public int getIntervalTimeout();
    
    /**
     * Gets the character set to use when reading files as text.
     * The default is the CHARSET_NAME_SYSTEM_DEFAULT constant.
     * @return the character set, or the CHARSET_SYSTEM_DEFAULT constant
     */
    public String getCharset();

    /**
     * Returns whether to look for the external configuration file 
     * that defines splitting details, when input is in plain text
     * @return true if using the configuration file
     */
    public boolean getUseSplitter();
        
    /**
     * Sets whether to look for the external configuration file 
     * that defines splitting details, when input is in plain text
     * @param value true if using the configuration file
     */
    public void setUseSplitter(boolean value);
    
    /**
     * Returns whether the component using this configuration acts
     * as a polling component.
     * This method should only get called by the client that is using
     * this configuration.
     * @return <code>true</code> when used for polling
     */
    public boolean isBeingUsedForPolling();
    
    /**
     * Sets whether the component using this configuration should 
     * act as if it is a polling component, or not.
     * @param value <code>true</code> when used for polling
     */
    public void setBeingUsedForPolling(boolean value);    
    
    /**
     * Default time to wait between iterations
     */
    public static final int DEFAULT_TIMEOUT = 60;
    
    /**
     * Indicates there is no timeout
     */
    public static final int NO_TIMEOUT = 0;

    /**
     * Default number of files to pickup
     */
    public static final int PICKUP_DEFAULT = 1;   
    
    /**
     * Indicates that all files should be picked up; this
     * does not include directories.
     */
    public static final int PICKUP_ALL = -1;

    /**
     * Default filename pattern
     */    
    public static final String DEFAULT_PATTERN = "*";

    /**
     * Indicates that there is no limit to the file size (allowed)
     */    
    public static final double NO_MAX_FILESIZE = 0.0;
    
    /**
     * Default maximum filesize allowed
     */
    public static final double DEFAULT_MAX_FILESIZE = 10.48576;

    /**
     * Cleanup action for deleting the file
     */
    public static final int CLEANUP_ACTION_DELETE = 0;

    /**
     * Cleanup action for renaming the file
     */
    public static final int CLEANUP_ACTION_RENAME = 1;    

    /**
     * Cleanup action for moving the file
     */
    public static final int CLEANUP_ACTION_MOVE = 2;    

    /**
     * Cleanup action for doing nothing; this would mean each
     * file is consistently picked up, each interval.
     */
    public static final int CLEANUP_ACTION_NONE = 3;    

    /**
     * Default cleanup action: delete
     */
    public static final int CLEANUP_ACTION_DEFAULT = CLEANUP_ACTION_DELETE;    
    
    /**
     * Cleanup action string for deleting the file
     */
    public static final String CLEANUP_ACTION_STRING_DELETE = "DELETE";

    /**
     * Cleanup action string for renaming the file
     */
    public static final String CLEANUP_ACTION_STRING_RENAME = "RENAME";    

    /**
     * Cleanup action string for moving the file
     */
    public static final String CLEANUP_ACTION_STRING_MOVE = "MOVE";    

    /**
     * Cleanup action string for doing nothing
     */
    public static final String CLEANUP_ACTION_STRING_NONE = "NONE";        
    
   /**
    * Default message content type
    */
    public static final String CONTENT_TYPE_DEFAULT = IFilePickupComponentConfiguration.CONTENT_TYPE_TEXT;
    
    /**
     * Content type used to represent undefined types
     */
    public static final String CONTENT_TYPE_UNDEFINED = "CONTENT_TYPE_UNDEFINED";
    
   /**
     * Plain text content type
     */
    public static final String CONTENT_TYPE_TEXT = "text";    

   /**
     * XML content type
     */
    public static final String CONTENT_TYPE_XML = "xml";    

   /**
     * Binary content type
     */
    public static final String CONTENT_TYPE_BINARY = "binary";    

    /**
     * Content Mime type corresponding to plain text 
     */
    public static final String CONTENT_MIME_TYPE_TEXT = "text/plain";    

    /**
     * Content Mime type corresponding to xml
     */
    public static final String CONTENT_MIME_TYPE_XML = "text/xml";    

    /**
     * Content Mime type corresponding to binary
     */
    public static final String CONTENT_MIME_TYPE_BINARY = "application/octet-stream";    

    /**
     * Default content type, expressed as a mime type
     */
    public static final String CONTENT_MIME_TYPE_DEFAULT = CONTENT_MIME_TYPE_TEXT;    
}
