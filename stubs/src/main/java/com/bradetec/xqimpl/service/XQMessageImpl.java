package com.bradetec.xqimpl.service;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;

/**
 * Stand-in for the host's message: headers, parts, correlation id, reply-to address and
 * sideband properties. clone() makes a deep copy.
 */
public class XQMessageImpl implements XQMessageInternal
{
    private LinkedHashMap m_headers = new LinkedHashMap();
    private List m_parts = new ArrayList();
    private HashMap m_sideband = new HashMap();
    private String m_correlationId;
    private XQAddress m_replyTo;

    public boolean containsHeader(String name) { return m_headers.containsKey(name); }
    public Iterator getHeaderNames() { return new ArrayList(m_headers.keySet()).iterator(); }
    public Object getHeaderValue(String key) { return m_headers.get(key); }

    public String getStringHeader(String key)
    {
        Object value = m_headers.get(key);
        return value == null ? null : value.toString();
    }

    private Number number(String key) throws XQMessageException
    {
        Object value = m_headers.get(key);
        if (value instanceof Number)
            return (Number) value;
        try
        {
            return Double.valueOf(String.valueOf(value));
        }
        catch (NumberFormatException e)
        {
            throw new XQMessageException("Header " + key + " is not a number: " + value);
        }
    }

    public boolean getBooleanHeader(String key)
    {
        Object value = m_headers.get(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf(String.valueOf(value)).booleanValue();
    }

    public byte getByteHeader(String key) throws XQMessageException { return number(key).byteValue(); }
    public int getIntHeader(String key) throws XQMessageException { return number(key).intValue(); }
    public long getLongHeader(String key) throws XQMessageException { return number(key).longValue(); }
    public float getFloatHeader(String key) throws XQMessageException { return number(key).floatValue(); }
    public double getDoubleHeader(String key) throws XQMessageException { return number(key).doubleValue(); }
    public short getShortHeader(String key) throws XQMessageException { return number(key).shortValue(); }

    public void setHeaderValue(String key, Object value) { m_headers.put(key, value); }
    public void setBooleanHeader(String key, boolean value) { m_headers.put(key, Boolean.valueOf(value)); }
    public void setByteHeader(String key, byte value) { m_headers.put(key, new Byte(value)); }
    public void setDoubleHeader(String key, double value) { m_headers.put(key, new Double(value)); }
    public void setFloatHeader(String key, float value) { m_headers.put(key, new Float(value)); }
    public void setIntHeader(String key, int value) { m_headers.put(key, new Integer(value)); }
    public void setLongHeader(String key, long value) { m_headers.put(key, new Long(value)); }
    public void setStringHeader(String key, String value) { m_headers.put(key, value); }
    public void setShortHeader(String key, short value) { m_headers.put(key, new Short(value)); }
    public void setHeaderValues(Map props) { m_headers.putAll(props); }
    public Object removeHeader(String name) { return m_headers.remove(name); }

    public int getPartCount() { return m_parts.size(); }

    public XQPart getPart(int index) throws XQMessageException
    {
        if (index < 0 || index >= m_parts.size())
            throw new XQMessageException("No part at index " + index);
        return (XQPart) m_parts.get(index);
    }

    public XQPart getPart(String name)
    {
        int index = indexOf(name);
        return index < 0 ? null : (XQPart) m_parts.get(index);
    }

    private int indexOf(String contentID)
    {
        for (int i = 0; i < m_parts.size(); i++)
            if (contentID != null && contentID.equals(((XQPart) m_parts.get(i)).getContentId()))
                return i;
        return -1;
    }

    private int checkedIndexOf(String contentID) throws XQMessageException
    {
        int index = indexOf(contentID);
        if (index < 0)
            throw new XQMessageException("No part with content id " + contentID);
        return index;
    }

    public Document getPartAsDocument(int index, boolean namespaceAware) throws XQMessageException
    {
        Object content = getPart(index).getContent();
        if (content instanceof Document)
            return (Document) content;
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(namespaceAware);
            InputSource source = content instanceof byte[]
                ? new InputSource(new ByteArrayInputStream((byte[]) content))
                : new InputSource(new StringReader(String.valueOf(content)));
            return factory.newDocumentBuilder().parse(source);
        }
        catch (Exception e)
        {
            throw new XQMessageException("Part " + index + " is not XML", e);
        }
    }

    public Document getPartAsDocument(String name, boolean namespaceAware) throws XQMessageException
    {
        return getPartAsDocument(checkedIndexOf(name), namespaceAware);
    }

    public void setPartFromDocument(int index, Document doc) throws XQMessageException
    {
        try
        {
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            getPart(index).setContent(out.toString(), "text/xml");
        }
        catch (XQMessageException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new XQMessageException("Cannot serialize the document", e);
        }
    }

    public void setPartFromDocument(String name, Document doc) throws XQMessageException
    {
        setPartFromDocument(checkedIndexOf(name), doc);
    }

    public XQPart createPart(Object content, String mimeType)
    {
        XQPart part = new XQPartImpl();
        part.setContent(content, mimeType);
        return part;
    }

    public XQPart createPart() { return new XQPartImpl(); }
    public void addPart(XQPart part) { m_parts.add(part); }
    public void addPartAt(XQPart part, int index) { m_parts.add(index, part); }

    public void replacePart(XQPart part, int index) throws XQMessageException
    {
        getPart(index);
        m_parts.set(index, part);
    }

    public void replacePart(XQPart part, String name) throws XQMessageException
    {
        m_parts.set(checkedIndexOf(name), part);
    }

    public void removePart(int index) throws XQMessageException
    {
        getPart(index);
        m_parts.remove(index);
    }

    public void removePart(String contentID) throws XQMessageException
    {
        m_parts.remove(checkedIndexOf(contentID));
    }

    public void removeAllParts() { m_parts.clear(); }
    public boolean doesPartExist(String contentID) { return indexOf(contentID) >= 0; }
    public XQAddress getReplyTo() { return m_replyTo; }
    public void setReplyTo(XQAddress replyTo) { m_replyTo = replyTo; }
    public String getCorrelationId() { return m_correlationId; }
    public void setCorrelationId(String correlationId) { m_correlationId = correlationId; }
    public Object getSidebandProperty(String name) { return m_sideband.get(name); }
    public void addSidebandProperty(String name, Object value) { m_sideband.put(name, value); }

    /**
     * A deep copy: headers, parts and sideband are copied, so changes to the copy leave this
     * message as it is.
     */
    public Object clone()
    {
        XQMessageImpl copy = new XQMessageImpl();
        copy.m_headers.putAll(m_headers);
        for (int i = 0; i < m_parts.size(); i++)
            copy.m_parts.add(((XQPart) m_parts.get(i)).clone());
        copy.m_sideband.putAll(m_sideband);
        copy.m_correlationId = m_correlationId;
        copy.m_replyTo = m_replyTo;
        return copy;
    }
}
