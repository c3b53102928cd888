package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * Implemented by the pieces of markup that write themselves to an XMLOutputStream.
 */
public interface OutputXML {

    /**
     * Writes this piece of markup to outStream.
     */
    public void print(XMLOutputStream outStream);

}
