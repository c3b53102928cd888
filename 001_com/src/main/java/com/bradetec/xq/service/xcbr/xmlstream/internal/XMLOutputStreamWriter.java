/*
 * Single-method interface for any sink that takes output as strings through writeData.
 */
package com.bradetec.xq.service.xcbr.xmlstream.internal;

public interface XMLOutputStreamWriter {

	public void writeData(String data);

}
