/*
 * Thrown by the XMLAttribute constructor when a name contains a space; a non-null argument is
 * stored as a new String.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLInvalidAttributeNameException extends XMLException {

    private String _invalidValue;

    public XMLInvalidAttributeNameException() {
    }

    public XMLInvalidAttributeNameException(String invalidValue) {
        if (invalidValue != null) {
            _invalidValue = new String(invalidValue);
        }
    }
}
