package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * Base of the errors found while building XML markup. Unchecked, so the constructors and
 * methods that throw it need not declare it.
 */
public class XMLException extends RuntimeException {

    public XMLException() {
    }

    public XMLException(String message) {
        super(message);
    }
}
