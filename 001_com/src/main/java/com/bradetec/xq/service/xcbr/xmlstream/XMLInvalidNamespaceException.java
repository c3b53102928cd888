/*
 * Exception for a rejected namespace; a non-null argument is kept as a new String, otherwise the
 * field stays null.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLInvalidNamespaceException extends XMLException{

    private String _invalidValue;

    public XMLInvalidNamespaceException() {
    }

    public XMLInvalidNamespaceException(String invalidValue) {
        if (invalidValue != null) {
            _invalidValue = new String(invalidValue);
        }
    }
}
