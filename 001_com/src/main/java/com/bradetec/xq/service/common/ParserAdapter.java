package com.bradetec.xq.service.common;

import com.bradetec.xq.XQServiceException;

import javax.xml.transform.TransformerFactory;

import org.xml.sax.ContentHandler;

/**
 * Parser and factories are typed Object, so callers must pass the types the concrete adapter works
 * with. Call setParser, then setContentHandler, and only then parse.
 */
public interface ParserAdapter 
{
    /** Set the Transform Factory to use.
     *
     * This non-SAX specific method sets the Transform Factory that can be used elsewhere.
     */
    public void setXformFactory (TransformerFactory f);

    /** Set the SAX2 Parser Factory to use.
     *
     * This non-SAX specific method sets the Parser Factory that can be used elsewhere.
     */
    public void setParserFactory (Object f);

    /** Set the SAX2 parser to use.
     *
     * This method need to be invoked before setContentHandler. 
     */
    public void setParser (Object r);

    /** Set the SAX2 content handler.
     *
     * This method need to be invoked before parser.
     */
    public void setContentHandler (ContentHandler r);

    /** Parse an XML source document.
     *
     * This must be implemented by concrete ParserAdapters.
     *
     * @param sourceURL the XML file that will be validated and converted into a Document.
     *
     * @return Document 
     *
     * @exception XQServiceException
     */
    public Object parse(String sourceURL) throws XQServiceException;
}
