/*
 * Declares an empty public class with no fields or methods.
 */
package com.bradetec.xq.service.xcbr.xmlstream.xmlWriter;

public class XMLWriter {

}
