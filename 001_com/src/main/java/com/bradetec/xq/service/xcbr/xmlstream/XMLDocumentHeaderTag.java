package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * XMLDocumentHeaderTag:  The document header tag   <?xml version="1.0" ?>
 */

public class XMLDocumentHeaderTag extends XMLProcessingInstructionTag {

    protected static String VERSION_NUMBER = "1.0";
    protected static String VERSION_TAG ="version";
    protected static String TAG_NAME = "xml";

    /** Create an XMLDocumentHeaderTag, set it to version 1.0.
     *
     * @exception   XMLInvalidAttributeNameException    The TagName is invalid
     * @exception   XMLInvalidAttributeValueException   The Attributes are invalid
     * @exception   XMLDuplicateAttributeException      The Attributes are duplicated
     */
    public XMLDocumentHeaderTag()
    throws XMLInvalidAttributeNameException,
        XMLInvalidAttributeValueException,
        XMLDuplicateAttributeException
    {
        super(TAG_NAME);
        this.addAttribute(VERSION_TAG, VERSION_NUMBER);
    }

    /** Create an XMLDocumentHeaderTag, set it to version 1.0, followed by the given attributes.
     *
     * @param   attributes                              The attributes of the tag
     * @exception   XMLInvalidAttributeNameException    The TagName is invalid
     * @exception   XMLInvalidAttributeValueException   The Attributes are invalid
     * @exception   XMLDuplicateAttributeException      The Attributes are duplicated
     */
    public XMLDocumentHeaderTag(XMLAttributes attributes)
    throws XMLInvalidAttributeNameException,
        XMLInvalidAttributeValueException,
        XMLDuplicateAttributeException
    {
        this();
        for (int i = 0; null != attributes && i < attributes.size(); i++) {
            XMLAttribute attribute = (null != attributes._attribute) ? attributes._attribute
                : (XMLAttribute)attributes._attributes.elementAt(i);
            this.addAttribute(attribute._name, attribute._value);
        }
    }

    protected boolean isEmptyTag() {
        return false;
    }
}
