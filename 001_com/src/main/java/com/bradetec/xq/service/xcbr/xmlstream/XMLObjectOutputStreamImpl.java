/*
 * Empty class with no fields, methods or declared supertype or interface.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLObjectOutputStreamImpl {

}
