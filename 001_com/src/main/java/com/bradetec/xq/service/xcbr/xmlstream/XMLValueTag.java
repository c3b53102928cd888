/*
 * Abstract XMLTag subclass that adds nested tags and a string value; its print writes nothing.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public abstract class XMLValueTag 
extends XMLTag {

	protected XMLTags _containedTags;

	protected String	_value;

	public void print(XMLOutputStream stream) {};

}
