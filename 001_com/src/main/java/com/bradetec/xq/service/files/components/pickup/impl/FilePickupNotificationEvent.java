/*
 * Describes one file pickup as a notification event carrying the picked-up file's name and the
 * directory it came from. The constructor gives the base class a fixed event code, the type
 * "FilePickup" and the source component. construct sets both fields to empty strings, and
 * getXmlContent appends them as two XML elements after the base class content.
 */
package com.bradetec.xq.service.files.components.pickup.impl;

import com.bradetec.xq.service.files.components.ComponentNotificationEvent;
import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xqimpl.util.xml.XMLUtils;

/**
 * A component generated event for the FilePickup component.
 *
 */
public class FilePickupNotificationEvent extends ComponentNotificationEvent
{
    private static final long serialVersionUID = 1L;

    public static final String EVENT_TYPE = "FilePickup";
    
    public static final String TAG_PICKUP_DIRECTORY = "pickupDirectory";
    
    public static final String TAG_FILENAME = "fileName";
    
    protected String fileName;
    protected String pickupDirectory;
    
    /**
     * Constructor.
     *
     * @param component the component that generated this event.
     */
    public FilePickupNotificationEvent(IComponent component)
    {
        super(1101, FilePickupNotificationEvent.EVENT_TYPE, component);
    }
    
    /**
     * Perform any initialization that is needed.
     *
     */
    protected void construct()
    {
        super.construct();
        
        // Empty strings rather than null, so getXmlContent has text to escape even if neither
        // setter was called.
        fileName = "";
        pickupDirectory = "";
    }
    
    /**
     * Get the portion of the message that was encoded as XML.
     * 
     * @return the XML portion of the message to be published
     */
    protected String getXmlContent()
    {
        String superString = super.getXmlContent();
        
        // The base content plus 60 characters is only a starting capacity; the buffer grows for
        // longer names.
        StringBuffer retString = new StringBuffer (superString.length() + 60);
        
        retString.append (superString);
        retString.append ("\t<");
        retString.append (FilePickupNotificationEvent.TAG_FILENAME);
        retString.append (">");
        // Both values pass through XMLUtils.escapeElementContent before being placed between tags;
        // for file a.txt in /in the appended text is a tab, <fileName>a.txt</fileName>, a newline,
        // a tab, <pickupDirectory>/in</pickupDirectory> and a newline.
        retString.append (XMLUtils.escapeElementContent(getFileName()));
        retString.append ("</");
        retString.append (FilePickupNotificationEvent.TAG_FILENAME);
        retString.append (">\n");
        retString.append ("\t<");
        retString.append (FilePickupNotificationEvent.TAG_PICKUP_DIRECTORY);
        retString.append (">");
        retString.append (XMLUtils.escapeElementContent(getPickupDirectory()));
        retString.append ("</");
        retString.append (FilePickupNotificationEvent.TAG_PICKUP_DIRECTORY);
        retString.append (">\n");
        
        return retString.toString();
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * The setters replace the empty values from construct; the fields are read on each
     * getXmlContent call, so the XML shows whatever was set before that call.
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getPickupDirectory()
    {
        return pickupDirectory;
    }

    public void setPickupDirectory(String pickupDirectory)
    {
        this.pickupDirectory = pickupDirectory;
    }
}
