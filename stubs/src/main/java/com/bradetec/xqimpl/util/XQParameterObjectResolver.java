package com.bradetec.xqimpl.util;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for the host's resolver of parameter references: loads anew what the URL a
 * parameter came from points to.
 */
public class XQParameterObjectResolver
{
    /**
     * The contents of ref: for an XML parameter (type 2) its root element, for others the
     * text. Null when there is no ref.
     */
    public Object getObjectRef(String ref, int type) throws IOException
    {
        if (ref == null || ref.length() == 0)
            return null;
        String text = URLUtil.getURLContentsAsString(new URL(ref));
        if (type != 2)
            return text;
        try
        {
            return DOMUtils.getDocumentBuilder(false).parse(new InputSource(new StringReader(text))).getDocumentElement();
        }
        catch (SAXException e)
        {
            throw new IOException("Cannot parse " + ref + ": " + e.getMessage());
        }
        catch (ParserConfigurationException e)
        {
            throw new IOException("No XML parser: " + e.getMessage());
        }
    }
}
