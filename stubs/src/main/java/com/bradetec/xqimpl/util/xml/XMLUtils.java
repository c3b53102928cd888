package com.bradetec.xqimpl.util.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.sxpath.XPathEvaluator;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Value;

/**
 * Stand-in for the host's XML utilities: XPath over XML text, with Saxon; the host's
 * transformer and parser factories; escaping of element content.
 */
public class XMLUtils
{
    private List m_namespaces;
    private boolean m_stripSpace;

    public XMLUtils()
    {
    }

    /**
     * @param namespaces the Namespace bindings the expressions may use
     * @param stripSpace whether whitespace-only text is dropped from the documents
     */
    public XMLUtils(List namespaces, boolean stripSpace)
    {
        m_namespaces = namespaces;
        m_stripSpace = stripSpace;
    }

    /**
     * Sets the namespaces the expressions may use, as prefix to URI; null for none.
     */
    public void setNamespaces(Map namespaces)
    {
        m_namespaces = null;
        if (namespaces != null)
        {
            m_namespaces = new ArrayList();
            for (Iterator it = namespaces.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                m_namespaces.add(new Namespace((String) entry.getKey(), (String) entry.getValue()));
            }
        }
    }

    /**
     * Evaluates the XPath expression against the XML text and returns the sequence it
     * selects (its toString is its string value), or null when it selects nothing.
     */
    public Value computeXPath(String xml, String xpath) throws Exception
    {
        XPathEvaluator evaluator = new XPathEvaluator();
        evaluator.setStripSpace(m_stripSpace);
        if (m_namespaces != null)
        {
            for (Iterator it = m_namespaces.iterator(); it.hasNext();)
            {
                Namespace ns = (Namespace) it.next();
                evaluator.getStaticContext().declareNamespace(ns.getPrefix(), ns.getNamespaceUri());
            }
        }
        Value value = SequenceExtent.makeSequenceExtent(
            evaluator.createExpression(xpath).rawIterator(new StreamSource(new StringReader(xml))));
        return value.getLength() == 0 ? null : value;
    }

    /**
     * Escapes the characters that can't stand as they are in element content.
     */
    public static String escapeElementContent(String text)
    {
        if (text == null)
            return null;
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '<')
                buf.append("&lt;");
            else if (c == '>')
                buf.append("&gt;");
            else if (c == '&')
                buf.append("&amp;");
            else
                buf.append(c);
        }
        return buf.toString();
    }

    /**
     * The host's transformer factory, Saxon's.
     */
    public static TransformerFactory getTransformerFactory()
    {
        return new TransformerFactoryImpl();
    }

    /**
     * A namespace-aware SAX parser factory.
     */
    public static SAXParserFactory getSAXParserFactory()
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }
}
