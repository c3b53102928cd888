/*
 * Exception holding an optional value: a non-null argument is stored as a new String, otherwise it
 * stays null.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLDTDAlreadyDefinedException extends XMLException {

    private String _invalidValue;

    public XMLDTDAlreadyDefinedException() {
    }

    public XMLDTDAlreadyDefinedException(String invalidValue) {
        if (invalidValue != null) {
            _invalidValue = new String(invalidValue);
        }
    }
}
