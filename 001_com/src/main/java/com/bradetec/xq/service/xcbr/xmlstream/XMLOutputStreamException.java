/*
 * Checked exception declared by XMLOutput.toXML; each of its four constructors passes its message
 * and cause straight to Exception.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * XMLOutputStreamException
 */
public class XMLOutputStreamException extends Exception {

    public XMLOutputStreamException() {
    }

    public XMLOutputStreamException(java.lang.String message) {
        super(message);
    }

    public XMLOutputStreamException(String message, Throwable cause) {
        super(message, cause);
    }
    

    public XMLOutputStreamException(Throwable cause) {
        super(cause);
    }
}
