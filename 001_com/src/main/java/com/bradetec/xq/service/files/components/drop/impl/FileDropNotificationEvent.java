package com.bradetec.xq.service.files.components.drop.impl;

import com.bradetec.xq.service.files.components.ComponentNotificationEvent;
import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xqimpl.util.xml.XMLUtils;

/**
 * The FileDropNotificationEvent builds on the file service component 
 * notification events.  It adds the name and location of the dropped file
 * to the XML content of the event.
 */
public class FileDropNotificationEvent extends ComponentNotificationEvent
{
    /**
     * to get rid of default compiler warning
     */
    private static final long serialVersionUID = 1L;

    /**
     * Event type name passed to the base event along with the event code.
     */
    public final static String EVENT_TYPE     =   "FileDrop";

    //<fileName>
    public final static String TAG_FILENAME      = "fileName";

    //<dropLocation>
    public final static String TAG_DROP_LOCATION = "dropLocation";

    protected String fileName;
    protected String dropLocation;

    public FileDropNotificationEvent ( IComponent src )
    {
        //this is a DROPPED event
        super ( 1102, EVENT_TYPE, src );
    }

    /**
     * Override to initialize own variables.
     */
    protected void construct ()
    {
        //call the super
        super.construct ();

        //construct own data
        this.fileName = "";
        // Starting values are empty strings, not null, so an event fired before the setters are
        // called still yields empty fileName and dropLocation elements.
        this.dropLocation = "";
    }

    /**
     * Override to add own XML contents to the generated XML.
     */
    protected String getXmlContent ()
    {
        // The base XML comes first, and the two elements are appended after it. The extra 60
        // characters are only an initial capacity, and the buffer grows beyond it.
        String retval = super.getXmlContent ();

        //builds the elements that describe the event
        StringBuffer sbuf = new StringBuffer ( retval.length () + 60 );
        sbuf.append ( retval );

        //filename
        sbuf.append ( "\t<" );
        sbuf.append ( TAG_FILENAME );
        sbuf.append ( ">" );
        // Values are escaped before being placed between the tags, because file names and paths
        // come from configuration and the file system.
        sbuf.append ( XMLUtils.escapeElementContent ( getFileName () ) );
        sbuf.append ( "</" );
        sbuf.append ( TAG_FILENAME );
        sbuf.append ( ">" ).append ( "\n" );

        //dropLocation
        sbuf.append ( "\t<" );
        sbuf.append ( TAG_DROP_LOCATION );
        sbuf.append ( ">" );
        sbuf.append ( XMLUtils.escapeElementContent ( getDropLocation () ) );
        sbuf.append ( "</" );
        sbuf.append ( TAG_DROP_LOCATION );
        sbuf.append ( ">" ).append ( "\n" );
       
        return sbuf.toString ();
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName ( String fileName )
    {
        this.fileName = fileName;
    }

    public String getDropLocation()
    {
        return dropLocation;
    }

    public void setDropLocation ( String dropLocation )
    {
        this.dropLocation = dropLocation;
    }

}
