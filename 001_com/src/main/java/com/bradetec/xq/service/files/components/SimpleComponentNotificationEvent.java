/*
 * Notification event that adds a message element after the event type and timestamp in the
 * generated XML. The two constructors without a message rely on construct, which the base
 * constructor calls, to start the message as empty. The third constructor sets the message after
 * the base constructor returns.
 */
package com.bradetec.xq.service.files.components;

import com.bradetec.xqimpl.util.xml.XMLUtils;

/**
 * Notification event carrying a simple text message
 *
 */
public class SimpleComponentNotificationEvent extends ComponentNotificationEvent
{
    
    public static final String TAG_MESSAGE = "message";

    public static final String DEFAULT_EVENT_TYPE = "MessageNotificationEvent";

    protected String notificationMessage;

    private static final long serialVersionUID = 1L;
	
  /**
     * @param eventID
     * @param source
     */
    public SimpleComponentNotificationEvent(int eventID, IComponent source)
    {
        super(eventID, DEFAULT_EVENT_TYPE, source);
       
    }

    /**
     * @param eventID
     * @param eventType
     * @param source
     */
    public SimpleComponentNotificationEvent(int eventID, String eventType, IComponent source)
    {
        super(eventID, eventType, source);
      
    }

    /**
     * override
     */
    protected void construct()
    {
        // Keeps the base timestamp setup; the message field has no initializer, so the empty
        // string set here survives the rest of construction.
        super.construct();
        
        this.notificationMessage = "";
    }

    public SimpleComponentNotificationEvent(int eventID, IComponent source, String message)
    {
        super(eventID,DEFAULT_EVENT_TYPE, source);
        this.notificationMessage = message;
    }
    
    /**
     * @return Returns the notificationMessage.
     */
    public String getNotificationMessage()
    {
        return notificationMessage;
    }

    /**
     * @param notificationMessage The notificationMessage to set.
     */
    public void setNotificationMessage(String notificationMessage)
    {
        this.notificationMessage = notificationMessage;
    }

    

    /**
     * override
     */
    protected String getXmlContent()
    {
        String sb1 = super.getXmlContent();
        String sb2 = this.getNotificationMessage();
        // The buffer is sized from the base content and message lengths plus room for the tags, so
        // the message must be non-null here.
        StringBuffer output = new StringBuffer(sb1.length() + sb2.length() + 60);
        output.append(sb1);
        
        // add the message
        output.append("\t");
        output.append("<");
        output.append(TAG_MESSAGE);
        output.append(">");
	    // The message is escaped like the base elements and placed last, just before the trailer
	    // closes the root.
	    output.append(XMLUtils.escapeElementContent(this.getNotificationMessage()));
        output.append("</");
        output.append(TAG_MESSAGE);
        output.append(">");
        output.append("\n");
        
        return output.toString();
    }
    
}
