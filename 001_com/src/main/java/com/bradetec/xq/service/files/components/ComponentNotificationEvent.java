/*
 * Builds an XML notification document for a component event from its event type and a timestamp
 * taken at construction. getXmlNotification joins three overridable pieces: a header with an
 * optional encoding, the content elements and the closing root tag. Subclasses can therefore add
 * elements by overriding getXmlContent. The constructor calls the overridable construct hook after
 * storing the event type, and subclasses use that hook to set their own defaults. The
 * tryToDispatch flag is only stored and reported here.
 */
package com.bradetec.xq.service.files.components;

import com.bradetec.xq.service.util.ServicesUtil;
import com.bradetec.xqimpl.util.xml.XMLUtils;

public class ComponentNotificationEvent extends ComponentEvent
{
    private static final long serialVersionUID = 1L;
    
    /**
     * specifies if the resulting XML representation of this event should be dispatched to the proper destinations
     */
    protected boolean tryToDispatch = true;

    /**
     * encoding declared in the XML header of the resulting XML representation of this event
     */
    protected String encoding = null;

    protected String timestamp = "";

    protected String eventType = "";

    public static final String TAG_ROOT = "fileServicesEvent";

    public static final String TAG_NOTIFICATION = "notification";

    public static final String TAG_TIMESTAMP = "timestamp";

    public static final String TAG_EVENT_TYPE_ID = "eventTypeId";

    public static final String TAG_EVENT_TYPE = "eventType";
    
    /**
     * construct runs inside this constructor, so a subclass override executes before the
     * subclass's own constructor body, and any subclass field with an initializer would be reset
     * after it.
     */
    public ComponentNotificationEvent(int eventID, String eventType, IComponent source)
    {
        super(eventID, source);
        this.eventType = eventType;
        construct();
    }

    protected void construct()
    {
        this.timestamp = ServicesUtil.getDefault().getNowStringTimestamp();
    }

    /**
     * For event type "X" with no encoding, the result is the XML declaration, a fileServicesEvent
     * root holding tab-indented eventType and timestamp lines, and then the closing root tag.
     */
    public String getXmlNotification()
    {
        String xmlHeader = this.getXmlHeader();
        String xmlContent = this.getXmlContent();
        String xmlTrailer = this.getXmlTrailer();

        // The sum of the three lengths sizes the buffer exactly, so it never has to grow.
        StringBuffer output = new StringBuffer(xmlHeader.length() + xmlContent.length() + xmlTrailer.length());
        output.append(xmlHeader);
        output.append(xmlContent);
        output.append(xmlTrailer);
        return output.toString();
    }

    protected String getXmlTrailer()
    {
        StringBuffer output = new StringBuffer(35);
        output.append("</");
        output.append(TAG_ROOT);
        output.append(">");
        return output.toString();
    }

    protected String getXmlContent()
    {
        StringBuffer output = new StringBuffer(60);

        output.append("\t");
        output.append("<");
        output.append(TAG_EVENT_TYPE);
        output.append(">");
        // Element text is escaped so that characters such as < or & in the event type or timestamp
        // keep the XML well formed.
        output.append(XMLUtils.escapeElementContent(this.getEventType()));
        output.append("</");
        output.append(TAG_EVENT_TYPE);
        output.append(">");
        output.append("\n");

        output.append("\t");
        output.append("<");
        output.append(TAG_TIMESTAMP);
        output.append(">");
        output.append(XMLUtils.escapeElementContent(this.getTimestamp()));
        output.append("</");
        output.append(TAG_TIMESTAMP);
        output.append(">");
        output.append("\n");

        return output.toString();
    }

    protected String getXmlHeader()
    {
        StringBuffer output = new StringBuffer(60);
        output.append("<?xml version=\"1.0\"");
        // The encoding attribute is written only when the encoding is non-null and not blank; the
        // untrimmed value is written, so " UTF-8" keeps its leading space.
        if (null != encoding && !"".equals(encoding.trim()))
        {
            output.append(" encoding=\"");
            output.append(this.getEncoding());
            output.append("\"");
        }
        output.append("?>");
        output.append("\n");
        output.append("<");
        output.append(TAG_ROOT);
        output.append(">");
        output.append("\n");
        return output.toString();
    }

    public boolean isTryToDispatch()
    {
        return tryToDispatch;
    }

    public void setTryToDispatch(boolean tryToDispatch)
    {
        this.tryToDispatch = tryToDispatch;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setTimestampNow()
    {
        this.timestamp = ServicesUtil.getDefault().getNowStringTimestamp();
    }

    public String getEventType()
    {
        return eventType;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

}
