/*
 * Exception for a rejected attribute value; a non-null argument is kept as a new String, a null
 * one leaves it null.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLInvalidAttributeValueException extends XMLException {

    private String _invalidValue;


    public XMLInvalidAttributeValueException() {
    }

    public XMLInvalidAttributeValueException(String invalidValue) {
        if (invalidValue != null) {
            _invalidValue = new String(invalidValue);
        }
    }
}
