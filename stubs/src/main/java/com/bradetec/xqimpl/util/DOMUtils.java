package com.bradetec.xqimpl.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Stand-in for the host's DOM helper: namespace-aware document builders and small tree
 * walks.
 */
public class DOMUtils
{
    private DOMUtils()
    {
    }

    /**
     * A namespace-aware document builder, validating or not.
     */
    public static DocumentBuilder getDocumentBuilder(boolean validating) throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(validating);
        return factory.newDocumentBuilder();
    }

    /**
     * A new empty document.
     */
    public static Document createDocument()
    {
        try
        {
            return getDocumentBuilder(false).newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException("No XML parser: " + e.getMessage());
        }
    }

    /**
     * The first child of the node that is an element, or null.
     */
    public static Element getFirstChildElement(Node node)
    {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        return null;
    }

    /**
     * The first child of the node that is text (CDATA included), or null.
     */
    public static Text getFirstTextChild(Node node)
    {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                return (Text) n;
        return null;
    }
}
