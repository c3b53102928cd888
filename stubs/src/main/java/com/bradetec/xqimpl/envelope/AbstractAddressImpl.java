package com.bradetec.xqimpl.envelope;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQParameterInfo;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQRuntimeProcess;
import com.bradetec.xqimpl.util.DOMUtils;
import com.bradetec.xqimpl.util.XQParametersImpl;

/**
 * Stand-in for the host's itinerary address: an address that carries the runtime
 * settings of a process step (RME, fault and event addresses, tracking, TTL, exit endpoints)
 * and the parameters the step's service gets as its service-context parameters.
 */
public abstract class AbstractAddressImpl extends XQAddressImpl implements XQRuntimeProcess
{
    private XQAddress m_rmeAddress;
    private XQAddress m_faultAddress;
    private XQAddress m_eventAddress;
    private String m_trackingID;
    private int m_trackingLevel;
    private long m_ttl;
    private String m_stepName;
    private XQQualityofService m_qos = XQQualityofService.BEST_EFFORT;
    private List m_exitEndpoints = new ArrayList();
    private XQParametersImpl m_parameters = new XQParametersImpl();

    protected AbstractAddressImpl(String name, int type)
    {
        super(name, type);
    }

    public XQAddress getRMEAddress() { return m_rmeAddress; }
    public void setRMEAddress(XQAddress addr) { m_rmeAddress = addr; }
    public XQAddress getFaultAddress() { return m_faultAddress; }
    public void setFaultAddress(XQAddress addr) { m_faultAddress = addr; }
    public XQAddress getEventAddress() { return m_eventAddress; }
    public void setEventAddress(XQAddress addr) { m_eventAddress = addr; }
    public String getTrackingID() { return m_trackingID; }
    public void setTrackingID(String id) { m_trackingID = id; }
    public int getTrackingLevel() { return m_trackingLevel; }
    public void setTrackingLevel(int level) { m_trackingLevel = level; }
    public long getTTL() { return m_ttl; }
    public void setTTL(long ttlSecs) { m_ttl = ttlSecs; }
    public String getStepName() { return m_stepName; }
    public void setStepName(String stepName) { m_stepName = stepName; }
    public XQQualityofService getQualityofService() { return m_qos; }
    public void setQualityOfService(XQQualityofService qos) { m_qos = qos; }

    public Iterator getExitEndpoints()
    {
        return new ArrayList(m_exitEndpoints).iterator();
    }

    public void addExitEndpoint(XQAddress addr)
    {
        m_exitEndpoints.add(addr);
    }

    public void removeExitEndpoint(XQAddress addr)
    {
        m_exitEndpoints.remove(addr);
    }

    public void removeAllExitEndpoints()
    {
        m_exitEndpoints.clear();
    }

    /** The parameters of the step. */
    public XQParametersImpl getParameters()
    {
        return m_parameters;
    }

    /** Adds a string parameter. */
    public void addParameter(String name, String value)
    {
        m_parameters.setParameter(name, 1, value);
    }

    /**
     * Adds a string parameter whose text is read from the URL, which is kept as its ref. A URL
     * that can't be read leaves only the ref.
     */
    public void addParameterURL(String name, String url)
    {
        m_parameters.setParameter(name, 1, read(url), url);
    }

    /** Adds an XML parameter: its text and the element. */
    public void addXMLParameter(String name, Element value)
    {
        m_parameters.setParameter(name, 2, serialize(value), value, null);
    }

    /**
     * Adds an XML parameter read from the URL, which is kept as its ref. A URL that can't be
     * read or parsed leaves only the ref.
     */
    public void addXMLParameterURL(String name, String url)
    {
        String text = read(url);
        Element value = null;
        try
        {
            if (text != null)
                value = DOMUtils.getDocumentBuilder(false).parse(new org.xml.sax.InputSource(new java.io.StringReader(text))).getDocumentElement();
        }
        catch (Exception e)
        {
            text = null;
        }
        m_parameters.setParameter(name, 2, text, value, url);
    }

    /**
     * Adds the parameters of an XQParameters element: each param child has a name, a type
     * (1 string when absent, 2 XML) and its value as text or, for XML, as its child element.
     */
    public void addRuntimeParams(Element params)
    {
        for (Node n = params.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() != Node.ELEMENT_NODE || !((Element) n).getTagName().equals("param"))
                continue;
            Element p = (Element) n;
            Element xml = null;
            for (Node c = p.getFirstChild(); c != null && xml == null; c = c.getNextSibling())
                if (c.getNodeType() == Node.ELEMENT_NODE)
                    xml = (Element) c;
            if ("2".equals(p.getAttribute("type")) && xml != null)
                addXMLParameter(p.getAttribute("name"), xml);
            else
                addParameter(p.getAttribute("name"), p.getTextContent().trim());
        }
    }

    /**
     * The host rebuilds the XML form of the itinerary step from the settings here; this
     * stand-in hands the settings on as they are, so there is nothing to rebuild.
     */
    public void resetItineraryElement()
    {
    }

    private static String read(String url)
    {
        try
        {
            InputStream in = new URL(url).openStream();
            try
            {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private static String serialize(Element e)
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(e), new StreamResult(out));
            return out.toString();
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }

    /**
     * Prints the address with the settings that were given to it.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(super.toString());
        if (m_rmeAddress != null) buf.append(" rme=").append(m_rmeAddress);
        if (m_faultAddress != null) buf.append(" fault=").append(m_faultAddress);
        if (m_eventAddress != null) buf.append(" event=").append(m_eventAddress);
        if (m_trackingLevel != 0) buf.append(" trackingLevel=").append(m_trackingLevel);
        if (m_trackingID != null) buf.append(" trackingID=").append(m_trackingID);
        if (m_ttl != 0) buf.append(" ttl=").append(m_ttl);
        if (!m_exitEndpoints.isEmpty()) buf.append(" exits=").append(m_exitEndpoints);
        for (Iterator it = m_parameters.getAllInfo().values().iterator(); it.hasNext();)
        {
            XQParameterInfo info = (XQParameterInfo) it.next();
            buf.append(" param ").append(info.getName()).append('=').append(info.getRef() != null ? info.getRef() : info.getValue());
        }
        return buf.toString();
    }
}
