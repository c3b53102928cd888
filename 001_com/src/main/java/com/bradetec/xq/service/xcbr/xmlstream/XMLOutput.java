package com.bradetec.xq.service.xcbr.xmlstream;

import java.util.Properties;

/**
 * XMLOutput
 */
public interface XMLOutput {
    
    /**
     * Specify if namespaces are to be used for the XML elements.
     */
    public final static String NAMESPACE_PROPERTY = "namespace";
    
    /**
     * Property name for view
     */
    public final static String VIEW_PROPERTY = "view";
    
    /**
     * Writes this object into xmlStream. xmlConfig may hold the NAMESPACE_PROPERTY and
     * VIEW_PROPERTY keys declared above.
     */
    public XMLOutputStream toXML(XMLOutputStream xmlStream, Properties xmlConfig)
        throws XMLOutputStreamException;

}
