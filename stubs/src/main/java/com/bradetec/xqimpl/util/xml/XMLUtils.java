package com.bradetec.xqimpl.util.xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.sxpath.XPathEvaluator;
import net.sf.saxon.sxpath.XPathExpression;
import net.sf.saxon.trans.IndependentContext;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Value;

/**
 * Stand-in for the host's XML helper: XPath over XML text with Saxon, the host's transformer
 * and parser factories, and escaping of element content.
 */
public class XMLUtils
{
    /** Prefix to namespace URI, for the XPath expressions. */
    private Map m_namespaces;
    private boolean m_stripSpace;

    public XMLUtils()
    {
    }

    /**
     * With the namespaces (Namespace objects) the XPath expressions use, and whether
     * whitespace-only text is stripped from the documents.
     */
    public XMLUtils(List namespaces, boolean stripSpace)
    {
        m_stripSpace = stripSpace;
        if (namespaces != null)
        {
            m_namespaces = new HashMap();
            for (Iterator it = namespaces.iterator(); it.hasNext();)
            {
                Namespace ns = (Namespace) it.next();
                m_namespaces.put(ns.getPrefix(), ns.getNamespaceUri());
            }
        }
    }

    /**
     * Sets the prefix to namespace URI map for the XPath expressions; null for none.
     */
    public void setNamespaces(Map namespaces)
    {
        m_namespaces = namespaces;
    }

    /**
     * Evaluates the XPath expression against the XML text and returns the resulting
     * sequence.
     */
    public Value computeXPath(String xml, String xpath) throws XPathException
    {
        XPathEvaluator evaluator = new XPathEvaluator();
        evaluator.setStripSpace(m_stripSpace);
        if (m_namespaces != null)
        {
            IndependentContext context = evaluator.getStaticContext();
            for (Iterator it = m_namespaces.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                context.declareNamespace((String) entry.getKey(), (String) entry.getValue());
            }
        }
        XPathExpression expression = evaluator.createExpression(xpath);
        return new SequenceExtent(expression.rawIterator(new StreamSource(new StringReader(xml))));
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
