package com.bradetec.xq.service.files.components.drop.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.drop.IFileDropComponentConfiguration;
import com.bradetec.xq.service.util.ServicesUtil;

/**
 * FileDropComponentConfiguration implements a configuration for a 
 * drop component that has the basic fields that are common to all
 * types of drop components.
 * <p>
 * If other DropComponents need to have more or different configuration data
 * they can easily be extended.
 * </p>
 * <p>
 * In order to provide flexibility and avoid complicated class hierarchies, third parties 
 * may extend and modify this class, it should be possible for them to create their own 
 * implementing class and not extend this class.
 * </p>
 */
public class FileDropComponentConfiguration implements IFileDropComponentConfiguration
{

    //configuration values
    protected String filename;
    protected String dropDirectory;
    protected int    writeTimeoutSeconds;
    protected int    dropMode;

    /**
     * Invokes the "construction" logic for the configuration, which
     * is defined in construct().
     * <br>
     * No need to override this.
     */
    public FileDropComponentConfiguration ()
    {
        //invoke the construction logic
        construct ();
    }

    /**
     * Construction logic for object, do not give arguments or would
     * have to overload constructors
     * <br>
     * No need to override this
     */
    protected void construct ()
    {
        //construct own data
        this.filename = null;
        this.dropDirectory = null;
        // Defaults to IFileDropComponentConfiguration.DEFAULT_WRITE_TIMEOUT_SECONDS, which is 60
        // seconds.
        this.writeTimeoutSeconds = IFileDropComponentConfiguration.DEFAULT_WRITE_TIMEOUT_SECONDS;

        //set dropMode to the default
        this.dropMode = IFileDropComponentConfiguration.DROP_MODE_DEFAULT;
    }

    /**
     * Returns a new instance of this object and fills it in with copies 
     * from the data in this one.
     */
    public IComponentConfiguration getCopy ()
    {
        //call the sub class to obtain the correct instance and the correct return type
        FileDropComponentConfiguration fsrcc = createInstance ();

        //copies the fields to this object
        fsrcc.setDropDirectory ( this.getDropDirectory () );
        // Fields are copied through the setters, so subclass overrides of the setters also apply
        // to copies.
        fsrcc.setFilename ( this.getFilename () );
        fsrcc.setWriteTimeoutSeconds ( this.getWriteTimeoutSeconds () );
        fsrcc.setDropMode ( this.getDropMode () );

        //return the copy
        return fsrcc;
    }

    /**
     * No need to override this
     */
    protected FileDropComponentConfiguration createInstance ()
    {
        //create the correct instance from the sub class
        FileDropComponentConfiguration newInstance = null;
        try {
            // Keeps the runtime subclass for copies when it has an accessible no-argument
            // constructor. Otherwise falls back to this base class, and the copy loses the
            // subclass type.
            newInstance = this.getClass().newInstance ();
        } catch (InstantiationException e) {
            newInstance = new FileDropComponentConfiguration ();
        } catch (IllegalAccessException e) {
            newInstance = new FileDropComponentConfiguration ();
        }

        return newInstance;
    }

    /**
     * Resets the filename, drop directory and write timeout
     * to their default values.
     * <br>
     * No need to override this
     */
    public void resetToDefaults ()
    {
        //reset own properties
        this.filename = null;
        this.dropDirectory = null;
        // Filename, directory and timeout return to the same values that construct() sets.
        this.writeTimeoutSeconds = IFileDropComponentConfiguration.DEFAULT_WRITE_TIMEOUT_SECONDS;
    }

    /**
     * Retrieves the string representing the chosen drop directory.
     */
    public String getDropDirectory ()
    {
        return dropDirectory;
    }
    public void setDropDirectory ( String dropDirectory )
    {
        this.dropDirectory = dropDirectory;
    }

    /**
     * Retrieves the name of the file to be dropped.
     */
    public String getFilename ()
    {
        return filename;
    }
    public void setFilename ( String filename )
    {
        this.filename = filename;
    }

    /**
     * Gets the number of seconds the drop component waits for the completion of the writing
     * of data before timing out.
     */
    public int getWriteTimeoutSeconds ()
    {
        return writeTimeoutSeconds;
    }
    public void setWriteTimeoutSeconds ( int writeTimeoutSeconds )
    {
        // No range check is done here. The provider clamps a negative value to 0 only when it
        // reads the value from XML.
        this.writeTimeoutSeconds = writeTimeoutSeconds;
    }

    public int getDropMode ()
    {
        return dropMode;
    }

    public void setDropMode ( int dropMode )
    {
        // Not validated. A value outside the three DROP_MODE constants is treated as overwrite by
        // DefaultFileDropComponent.
        this.dropMode = dropMode;
    }

    /**
    * No need to override this
    */
    public boolean equals ( Object thatObj )
    {
        // Accepts any IFileDropComponentConfiguration, not only this class. Filename and directory
        // are compared null-safely, while mode and timeout must match exactly.
        if ( thatObj == this )
        {
            return true;
        }

        //check that the passed object can be cast into this object type
        ServicesUtil su = ServicesUtil.getDefault ();
        if ( thatObj instanceof IFileDropComponentConfiguration == false )
        {
            return false;
        }

        //cast it to a nice object name
        IFileDropComponentConfiguration thisConfig = (IFileDropComponentConfiguration) thatObj;

        //check the filename is the same
        if ( ! su.compareNullSafeString ( thisConfig.getFilename(), this.getFilename(), false, true ) )
        {
            return false;
        }

        //check the drop directory is the same
        if ( ! su.compareNullSafeString ( thisConfig.getDropDirectory(), this.getDropDirectory(), false, true ) )
        {
            return false;
        }

        //check the drop Mode is the same
        if ( thisConfig.getDropMode() !=  this.getDropMode() )
        {
            return false;
        }

        //check the write timeout is the same
        if ( thisConfig.getWriteTimeoutSeconds() !=  this.getWriteTimeoutSeconds() )
        {
            return false;
        }

        //if reach this point then everything is ok
        return true;
    }

}
