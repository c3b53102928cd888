package com.bradetec.xq.service.files.components.drop.impl;

import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.components.IComponentCallback;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.IDispatchableToken;
import com.bradetec.xq.service.files.components.drop.IDropComponent;
import com.bradetec.xq.service.files.components.drop.IFileDropComponentConfiguration;
import com.bradetec.xq.service.files.components.impl.BaseComponent;
import com.bradetec.xq.service.util.ServicesUtil;

import java.io.File;
import java.io.IOException;

/**
 * DefaultFileDropComponent sub classes BaseComponent and implements a File Drop
 * component (Writer) that builds the basic functionality for drop components.
 * For more information on BaseComponent see the corresponding class in the sub-directory
 * ./components/impl/ .
 * <p>
 * In order to provide flexibility and avoid complicated class hierarchies, third parties 
 * may extend and modify this class, it should be possible for them to create their own 
 * implementing class and not extend this class.
 * </p> 
 */
public class DefaultFileDropComponent extends BaseComponent implements IDropComponent
{

    /**
     * The only token type accepted. doRunProcess casts every token to IDispatchableToken, so this
     * list and that cast must change together.
     */
    protected final static Class [] RUN_TOKENS_UNDERSTOOD = { IDispatchableToken.class };

    /**
     * Constructs a File Drop component.
     */
    public DefaultFileDropComponent ( )
    {
        super ( );
    }

    /**
     * Constructs a File Drop component.
     */
    public DefaultFileDropComponent ( IComponentCallback outBoundCtrl )
    {
        super ( outBoundCtrl );
    }

    public Class [] getUnderstoodRunTokenClasses ()
    {
        return RUN_TOKENS_UNDERSTOOD;
    }

    protected void doInitProcess ( IComponentConfiguration config )
    {
        //check arguments
        if ( null == config ) {
            // doRunProcess casts getConfiguration() to DefaultFileDropComponentConfiguration
            // without checking. These two checks are what make that cast hold.
            throw new IllegalArgumentException ( "IFileProcessConfiguration received in DefaultFileDropComponent.doInitProcess(...) is NULL" );
        }
        if ( ! (config instanceof DefaultFileDropComponentConfiguration) ) {
            throw new IllegalArgumentException ( "IFileProcessConfiguration received in DefaultFileDropComponent.doInitProcess(...) MUST be an instanceof DefaultFileDropComponentConfiguration, instead received:" + config.getClass ().getName ());
        }

        //save the configuration data
        setConfiguration ( config );
    }

    protected void doRunProcess ( IComponentToken token )
    {

        //check for mid process abort
        if ( isAbortRequested () ) {
            // Abort is checked between each step. Returning here writes no file and fires no
            // event.
            return;
        }

        //get the token specific data
        IDispatchableToken dispatchable = (IDispatchableToken) token;
        // Null content is rejected before any directory is created.
        Object contents = dispatchable.getContent ();
        if ( null == contents ) {
            throw new FileServicesException ( "Received NULL contents to write in drop component" );
        }

        //get the configuration data
        DefaultFileDropComponentConfiguration config = (DefaultFileDropComponentConfiguration) getConfiguration ();

        //assemble the path to write to
        final String pathSep = getPathSeparator ();
        // The directory is created before the drop mode is looked at. It is left in place even
        // when discard mode or a later abort means nothing is written.
        String dropDir = config.getDropDirectory ();
        File dropDirFile = new File ( config.getDropDirectory () );
        if ( ! dropDirFile.exists () ) 
        {
            if ( ! dropDirFile.mkdirs () ) 
            {
                throw (new FileServicesException ("Drop directory:" + dropDirFile.getAbsolutePath () + " does not exist and failed to create it."));
            }
        } 
        else 
        {
            if ( ! dropDirFile.isDirectory () ) 
            {
                    if ( ! dropDirFile.mkdirs () ) 
                    {
                        throw (new FileServicesException ("Drop directory:" + dropDirFile.getAbsolutePath () + " is not a Directory and failed to create such a directory."));
                    }
            }
        }

        // Plain concatenation, so a trailing separator on the directory doubles it. For example
        // "/data/out/" + "/" + "a.txt" gives "/data/out//a.txt".
        String path = dropDir + pathSep + config.getFilename ();

        //check for mid process abort
        if ( isAbortRequested () ) {
            return;
        }

        //check it isnt already in the drop directory
        File pathFile = new File ( path );
        FileDropNotificationEvent event = new FileDropNotificationEvent ( this );
        boolean appendMode = false;
        // Any value other than the three constants matches no case and leaves appendMode false, so
        // it behaves as overwrite.
        switch ( config.getDropMode () ) 
        {
            // When the file already exists, nothing is written but a drop event is still fired. It
            // carries the existing file's name and location, so listeners see the same event type
            // as for a real write.
            case IFileDropComponentConfiguration.DROP_MODE_DISCARD :
                if ( pathFile.exists () )
                {
                    event.setTimestampNow ();
                    event.setFileName ( pathFile.getName () );
                    event.setDropLocation ( ServicesUtil.getDefault ().getPathOnly ( pathFile ) );
                    fireComponentEvent ( event );
                    return;
                }
                break;
            case IFileDropComponentConfiguration.DROP_MODE_APPEND :
                appendMode = true;
                break;
            case IFileDropComponentConfiguration.DROP_MODE_OVERWRITE :
                break;
        }

        //load the token property about how to read out the contents as text
        Object propContentMode = dispatchable.getTokenProperty ( "SonicESB_ReadMode" );
        // Read mode is resolved in this order: a String token property "SonicESB_ReadMode", then
        // the content type, then the class of the contents. A non-String property value is
        // ignored.
        String contentReadMode = null;
        if ( propContentMode instanceof String )
        {
            contentReadMode = (String) propContentMode;
        }

        //if there is no read mode property
        //base the read mode on the content type
        if ( null == contentReadMode )
        {
            contentReadMode = getReadModeFromContentType ( dispatchable.getContentType () );
            //if there is still no read mode need to base it on the contents type
            if ( null == contentReadMode )
            {
                // Only reached when the content type maps to no read mode.
                if ( contents instanceof byte[] )
                {
                    contentReadMode = "binary";
                }
                else
                {
                    contentReadMode = "text";
                }
            }
        }

        //check for mid process abort
        if ( isAbortRequested () ) {
            return;
        }

        //switch on whether the contents is a text array or byte array
        if ( "binary".equalsIgnoreCase ( contentReadMode ) )
        {
            //retrieve the contents as a byte array
            byte [] bytes = null;
            if ( contents instanceof byte[] ) {
                bytes = (byte[]) contents;
            }
            else
            {
                // The default getByteContentsFrom returns null. Content that is not a byte[]
                // therefore fails below unless a subclass overrides it.
                bytes = getByteContentsFrom ( contents );
            }
            if ( null == bytes ) {
                throw new FileServicesException ( "Unable to obtain byte[] contents from contents object of class: " + contents.getClass ().getName () );
            }

            //check for mid process abort
            if ( isAbortRequested () ) {
                return;
            }

            //dump the contents to path
            try 
            {
                // The event is fired only after the write returns. An IOException is rethrown as
                // FileServicesException, and no event is fired.
                ServicesUtil.getDefault().dumpToFile(path, bytes, appendMode);
                event.setTimestampNow ();
                event.setFileName ( pathFile.getName () );
                event.setDropLocation ( ServicesUtil.getDefault ().getPathOnly ( pathFile ) );
                fireComponentEvent ( event );
            }
            catch (IOException e) {
                throw new FileServicesException("Error attempting to write bytes to file: " + path, e);
            }
        }
        else
        {
            //retrieve the contents as a string
            String strContents = null;
            if ( contents instanceof String ) {
                // Content that is already a String is written as is, without calling
                // getStringContentsFrom.
                strContents = contents.toString ();
            }
            else
            {
                strContents = getStringContentsFrom ( contents );
            }
            if ( null == strContents ) {
                throw new FileServicesException ( "Unable to obtain String contents from contents object of class: " + contents.getClass ().getName () );
            }

            //check for mid process abort
            if ( isAbortRequested () ) {
                return;
            }

            //dump the contents to path
            ServicesUtil.getDefault().dumpToFile(path, strContents, appendMode);

            event.setTimestampNow ();
            event.setFileName ( pathFile.getName () );
            event.setDropLocation ( ServicesUtil.getDefault ().getPathOnly ( pathFile ) );
            fireComponentEvent ( event );
        }
    }

    /**
     * This method translates the content object into a string containing
     * a textual representation of its contents.  If the object is a simple
     * toString-able object, then it can be left as is, otherwise, the
     * string representation of the contents cannot be easily retrieved
     * so this function should be overridden.
     * <p>
     * This function is invoked only in the case where an instance of the data
     * is NOT read as a byte array.
     * </p>
     */
    protected String getStringContentsFrom ( Object contents )
    {
        //return a toString of the object, subclasses may be more sophisticated
        //and may be able to get the contents as a string even when this default cannot
        return contents.toString ();
    }

    /**
     * This method translates the content object into a byte[] of its contents.
     * This is an intermediate function to be overridden by subclasses that know 
     * how to retrieve the byte data from the contents object.
     * <p>
     * This function is only invoked in the case where an instance of the data
     * is to be read as a byte array. 
     * </p>
     */
    protected byte [] getByteContentsFrom ( Object contents )
    {
        //return null, indicating that the object cannot be accessed as byte content
        return null;
    }

    /**
     * Maps a content type to a read mode ("xml", "text" or "binary"),
     * returns null if the content type is not recognized.
     */
    protected String getReadModeFromContentType ( String contentType )
    {
        //based on the content type figure out how to read out the contents as a string
        String contentReadMode = null;
        // Exact types are tested first. Any other type ending in "xml", such as
        // "application/soap+xml", maps to "xml", and everything else gives null.
        if ( "text/xml".equals ( contentType ) )
        {
            contentReadMode = "xml";
        }
        else if ( "text/plain".equals ( contentType ) )
        {
            contentReadMode = "text";
        }
        else if ( "application/octet-stream".equals ( contentType ) )
        {
            contentReadMode = "binary";
        }
        else if ( contentType.endsWith ( "xml" ) )
        {
            contentReadMode = "xml";
        }
        return contentReadMode;
    }

    //we do not do anything special so just use the default cleanup process
    protected void doCleanupProcess ()
    {
        // Nothing beyond the base class state is held, so there is nothing to release.
        return;
    }

    /**
     * Returns the platform specific path separator.
     */
    protected static String getPathSeparator ()
    {
        // Falls back to "/" when the property is not set.
        return (System.getProperty ( "file.separator", "/" ));
    }

}
