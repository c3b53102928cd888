package com.bradetec.xq.service.files.components.drop;

import com.bradetec.xq.service.files.components.IComponentConfiguration;

/**
 * Extends the behavior of IComponentConfiguration to include parameters
 * specific to the file drop component.
 * 
 */
public interface IFileDropComponentConfiguration extends IComponentConfiguration
{

    /**
     * The default time to wait for write completion before timing out, in seconds.
     */
    public final static int DEFAULT_WRITE_TIMEOUT_SECONDS = 60;

    /**
     * Drop mode specifying that new data should be dropped in ON TOP of any existing contents of the file.
     */
    public final static int DROP_MODE_OVERWRITE = 0;

    /**
     * Drop mode specifying that new data should be dropped at the END of the file.
     */
    public final static int DROP_MODE_APPEND = 1;

    /**
     * Drop mode specifying that new data should be discarded if the file exists.
     */
    public final static int DROP_MODE_DISCARD = 2;

    /**
     * This should always reference the same value that represents the default drop mode.
     */
    public final static int DROP_MODE_DEFAULT = DROP_MODE_OVERWRITE;

    /**
     * Retrieves the string representing the name of the file to drop.
     */
    public String getFilename ();
    
    /**
     * Retrieves the string representing the chosen drop directory if one is used.
     */
    public String getDropDirectory ();

    /**
     * Sets the filename of the file to be dropped.
     */
    public void   setFilename ( String filename );
    
    /**
     * Sets the directory to drop the file into if one is used.
     */
    public void   setDropDirectory ( String directoryname );

    /**
     * Gets the number of seconds to wait for completion of a write before
     * timing out.
     */
    public int         getWriteTimeoutSeconds ( );

    /**
     * Gets the drop mode.  Valid values are DROP_MODE_OVERWRITE, DROP_MODE_APPEND
     * and DROP_MODE_DISCARD.
     */
    public int getDropMode ();

    /**
     * Sets the drop mode.  Valid values are DROP_MODE_OVERWRITE, DROP_MODE_APPEND
     * and DROP_MODE_DISCARD.
     */
    public void setDropMode ( int dropMode );

}
