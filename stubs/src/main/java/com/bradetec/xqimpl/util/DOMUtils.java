package com.bradetec.xqimpl.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for the host's DOM helpers.
 */
public class DOMUtils
{
    /**
     * A new non-validating document builder, namespace aware or not.
     */
    public static DocumentBuilder getDocumentBuilder(boolean namespaceAware) throws ParserConfigurationException
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(namespaceAware);
        return f.newDocumentBuilder();
    }
}
