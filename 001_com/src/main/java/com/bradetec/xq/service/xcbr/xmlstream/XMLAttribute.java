package com.bradetec.xq.service.xcbr.xmlstream;

import com.bradetec.xq.service.xcbr.utils.OSBoolean;

/**
 * One name/value pair printed as name="value"; either field may be null.
 */
public class XMLAttribute implements OutputXML {

    String      _name;
    String      _value;

    /**
     * The start delimiter, and the end delimiter for an attribute value.
     * The delimiter must be double quotes.
     */
    protected static final String XML_ATTRIBUTE_VALUE_DELIMITER = "\"";

    /**
     * The value separator of the attribute value.
     */
    protected static final String XML_ATTRIBUTE_VALUE_EQUALS = "=";

    /**
     * The spacer that is put in next to the attribute, so that it is not
     * buffered all together with the Tag name
     */
    private static final String XML_ATTRIBUTE_SPACER = " ";

    /**
     *  Attempt to create an attribute. Verify that the name, and value contain valid
     *  XML data.
     *  @param  name    The name of the attribute.
     *  @param  value   The value of the attribute.
     *  @exception  XMLInvalidAttributeNameException Invalid XML attribute name.
     *  @exception  XMLInvalidAttributeValueException Invalid XML attribute value.
     */
    XMLAttribute(String  name, String value)
    throws XMLInvalidAttributeNameException,
                XMLInvalidAttributeValueException
    {

        // Copy the value of the name, throw an exception if it is invalid
        if (name != null) {
            // A null name skips this whole block, leaving both fields null so print emits nothing.
            // A name containing a space is rejected before any field is set.
            if (!XMLAttributeName.isValidXMLAttributeName(name)) {
                throw new XMLInvalidAttributeNameException();
            } else {
                _name = new String(name);
            }
            // Copy the value of the value, but do not throw an exception
            if (value != null) {
                if (!XMLAttributeValue.isValidXMLAttributeValue(value)) {
                   _value = new String(value);
                } else {
                   _value = new String(value);
                }
            }
        }
    }

    /**
     *   Create an attribute using an integer for the value.
     *  @param  name    The name of the attribute.
     *  @param  value   The value of the attribute as an integer value.
     */
    XMLAttribute(String  name, int value)
    {
        // Example: value -7 is stored as the string "-7".
        this(name, Integer.toString(value));
    }

    /**
     *  Create an attribute using a boolean for the value.
     *  @param  name The name of the attribute.
     *  @param  value   The value of the attribute as an boolean value.
     */
    XMLAttribute(String  name, boolean value)
    {
        this(name, OSBoolean.booleanAsString(value));
    }

    /**
     *  Print the name, value as follows:           name="value"
     *  @param  outStream   The output stream where the formatted data should be written.
     */
    public void print(XMLOutputStream outStream) {
        // The Name may not exist
        if (_name != null) {
            // Write the name, the equals sign and start of the value
            outStream.add(_name +  XML_ATTRIBUTE_VALUE_EQUALS + XML_ATTRIBUTE_VALUE_DELIMITER);

            // The value may not exist
            if (_value != null) {

                // Write the value data to the stream
                outStream.add(_value);
            }
            // Write the ending value delimiter
            outStream.add(XML_ATTRIBUTE_VALUE_DELIMITER);
        }
    }

    /** Convert to human-readable form.
     *  @return         The name and quoted value.
     */
    public String toString() {
        // Unlike print, this puts a space instead of '=' between name and value: name id, value 3
        // gives id "3". A null name shows as null.
        StringBuffer buf = new StringBuffer(getName() + XML_ATTRIBUTE_SPACER);
        buf.append(XML_ATTRIBUTE_VALUE_DELIMITER);
        // Write the value data to the buffer
        if (_value != null) {
            buf.append(_value);
        }
        buf.append(XML_ATTRIBUTE_VALUE_DELIMITER);

        return (buf.toString());
    }

    /**
     *  Return XMLAttribute name.
     *  @return XML attribute name
     */
    protected String getName() {
        return (_name);
    }

    /**
     *  Set attribute to new value.
     *  @param value XML Attribute new Value.
     */
    protected void setValue(String value) {
        // Accepts any value without validation; null makes print write an empty quoted value,
        // name="".
        if (value == null) {
            _value = null;
        } else {
            _value = new String(value);
        }
    }


}
