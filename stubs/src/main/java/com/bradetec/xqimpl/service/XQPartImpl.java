/*
 * Holds one message part's content id, header, content and content type, and converts to and from
 * a JavaBeans Activation DataHandler built over the same content.
 */
package com.bradetec.xqimpl.service;

import java.io.IOException;

import javax.activation.DataHandler;

import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQPart;

/**
 * Stand-in for the host's message part: a content id, a header, the content and its type.
 */
public class XQPartImpl implements XQPart
{
    private XQHeader m_header = new XQHeaderImpl();
    private String m_contentId;
    private Object m_content;
    private String m_contentType;

    public XQHeader getHeader() { return m_header; }
    public String getContentId() { return m_contentId; }
    public void setContentId(String contentId) { m_contentId = contentId; }
    public Object getContent() { return m_content; }
    public String getContentType() { return m_contentType; }

    public void setContent(Object contentObj, String mimeType)
    {
        m_content = contentObj;
        m_contentType = mimeType;
    }

    public DataHandler getDataHandler()
    {
        return new DataHandler(m_content, m_contentType);
    }

    public void setDataHandler(DataHandler dataHandler)
    {
        try
        {
            setContent(dataHandler.getContent(), dataHandler.getContentType());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /**
     * Copies the header and the content; byte content is copied too.
     */
    public Object clone()
    {
        XQPartImpl copy = new XQPartImpl();
        copy.m_header = (XQHeader) m_header.clone();
        copy.m_contentId = m_contentId;
        copy.m_content = m_content instanceof byte[] ? ((byte[]) m_content).clone() : m_content;
        copy.m_contentType = m_contentType;
        return copy;
    }
}
