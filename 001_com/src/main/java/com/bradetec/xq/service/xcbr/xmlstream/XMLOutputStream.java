package com.bradetec.xq.service.xcbr.xmlstream;

import java.io.DataOutputStream;

public interface XMLOutputStream  {
    /**
     * Declared to throw Exception, so callers must handle any failure type.
     */
    public abstract void close() throws Exception;

    /**
     * Declares the same three attribute exceptions as the XMLDocumentHeaderTag constructors.
     */
    public abstract void startDocument()
            throws XMLInvalidAttributeNameException,
                XMLInvalidAttributeValueException,
                XMLDuplicateAttributeException;

    public abstract void startDocument(XMLAttributes attributes)
            throws XMLInvalidAttributeNameException,
                XMLInvalidAttributeValueException,
                XMLDuplicateAttributeException;

    /**
     * Declared to throw Exception, unlike endTag and endComment.
     */
    public abstract void endDocument() throws Exception;

    /**
     *  Close the tags to the specified MarkUpTagMarker
     *  @param tagMarker The marker up to which tags are closed
     */
    public abstract void closeTags(XMLTagMarker tagMarker);

    /**
     *  Returns the current MarkUpTagMarker
     **/
    public abstract XMLTagMarker getTagMarker();

    /**
     *  Return the file name just like it was created.
     *  @return The name of the document used by this stream
     */
    public abstract String getFilename();

    /**
     * Adds a processing instruction named TagName, with no attributes.
     */
    public abstract void addPI(String TagName) throws Exception;

    /**
     * @param attributes        The attributes of the tag
     */
    public abstract void addPI(
        String TagName,
        XMLAttributes attributes)
        throws Exception;

    /**
     * Comment output is grouped as startComment, one or more addComment calls, then endComment.
     */
    public abstract void startComment();

    /**
     *
     * @param comment   The comment string
     */
    public abstract void addComment(String comment) throws Exception;

    public abstract void endComment();

    /**
     * The public form takes an extra format identifier that the system form lacks.
     */
    public abstract void writePublicDTD(
        String DTDRootElement,
        String publicFileName,
        String publicXMLFormat);

    public abstract void writeSystemDTD(
        String DTDRootElement,
        String publicFileName);

    /**
     * Writes body text for the currently open tag.
     */
    public abstract void writeTagData(String osTagBody);

    /**
     *  This signature writes the current TagName to where the current MarkUpTagMarker
     *  is located. Once endTag has been called, the closing tag is written to the
     *  specified MarkUpTagMarker, specifically after its start tag. Note that if the
     *  start tag is a empty tag <code>/></code>
     *
     *  @param TagName          The name of the tag which will be added to the document.
     */
    public abstract void startTag(String TagName) throws Exception;

    /**
     *  This signature writes the current TagName to where the current MarkUpTagMarker
     *  is located. Once endTag has been called, the closing tag is written to the
     *  specified MarkUpTagMarker, specifically after its start tag. Note that if the
     *  start tag is a empty tag(ie., <code>/></code>
     *
     *  @param tagName          The name of the tag which will be added to the document.
     *  @param namespace        The namespace
     */
    public abstract void startTag(String tagName, String namespace);

    /**
     *  This signature writes the current TagName to where the current MarkUpTagMarker
     *  is located. Once endTag has been called, the closing tag is written to the
     *  specified MarkUpTagMarker, specifically after its start tag. Note that if the
     *  start tag is a empty tag ie., <code>/></code>
     *
     * @param TagName           The name of the tag which will be added to the document.
     * @param atts              The attributes of the tag.
     */
    public abstract void startTag(String TagName, XMLAttributes atts);

    /**
     *  Add a single attribute to the end of a currently opened tag.
     *
     *  @param name             The name of the attribute
     *  @param value            The value of the attribute
     */
    public abstract void addAttribute(String name, String value);

    /**
     *  Add a single attribute and namespace to the end of a currently opened tag.
     *
     *  @param name             The name of the attribute
     *  @param value            The value of the attribute
     *  @param namespace        The namespace for the attribute
     */
    public abstract void addAttribute(
        String name,
        String value,
        String namespace);

    /**
     * Pairs with a preceding startTag call.
     */
    public abstract void endTag();

    public abstract void writeTag(
        String tagname,
        String content,
        XMLAttributes atts,
        String namespace);

    /**
     * @param parse             If <code>true</code>, then content is parsed, otherwise
     *                              its added as CDATA
     */
    public abstract void writeTag(
        String tagname,
        String content,
        XMLAttributes atts,
        String namespace,
        boolean parse);

    /**
     * These overloads take a numeric or boolean value as the fourth argument in place of a
     * namespace.
     */
    public abstract void writeTag(
        String tagname,
        String content,
        XMLAttributes atts,
        int numValue);

    public abstract void writeTag(
        String tagname,
        String content,
        XMLAttributes atts,
        long numValue);

    public abstract void writeTag(
        String tagname,
        String content,
        XMLAttributes atts,
        boolean booleanValue);

    /**
     * The single-argument form leaves the parse choice to the implementation; the two-argument
     * form states it.
     */
    public abstract void addXMLData(String xmlData) throws Exception;

    /**
     *
     * @param xmlData           The XML data as a string
     * @param parse             If <code>true</code>, then xmlData is parsed, otherwise
     *                              its added as CDATA
     */
    public abstract void addXMLData(String xmlData, boolean parse)
            throws Exception;

    public abstract void writeCData(String cData);

    public abstract void writePCData(String pcData);

    public abstract void writeEmptyTag(String tagName, String uri);

    /**
     * Appends text as given. XMLAttribute.print and XMLAttributes.print emit names, quotes and
     * spacing through it.
     */
    public abstract void add(String data);

    /**
     * Enables minimal output - no pretty print, no namespace, no comments etc.
     */
    public abstract void enableMinimalOutput();

    /**
     * Disables minimal output - pretty print and namespace are attempted.
     */
    public abstract void disableMinimalOutput();

    /**
     * Toggle minimal output.
     */
    public abstract void toggleMinimalOutput();

    /**
     * Reports the state set by the enable, disable and toggle calls above.
     */
    public abstract boolean isMinimalOutputEnabled();
    
    /**
     * Enables pretty print.
     */
    public abstract void enablePrettyPrint();

    /**
     * Disables pretty print.
     */
    public abstract void disablePrettyPrint();

    /**
     * Reports the state set by the pretty-print enable, disable and toggle calls.
     */
    public abstract boolean isPrettyPrintEnabled();
    
    /**
     * Toggle pretty print.
     */
    public abstract void togglePrettyPrint();
    
    /**
     * Exposes the underlying byte stream for direct writes.
     */
    public abstract DataOutputStream getOutputStream();
    
    /**
     * Every implementation already inherits toString from Object; the factory's test driver prints
     * it.
     */
    public abstract String toString();
}
