package com.bradetec.xqimpl.util.xml;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.sxpath.XPathEvaluator;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.Value;

/**
 * Stand-in for the host's XML utilities: XPath over XML text, with Saxon, and escaping of
 * element content.
 */
public class XMLUtils
{
    private List m_namespaces;
    private boolean m_stripSpace;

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
     * Escapes the characters that can't stand as they are in element content (&amp;, &lt;, &gt;).
     * Null gives null.
     */
    public static String escapeElementContent(String text)
    {
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
