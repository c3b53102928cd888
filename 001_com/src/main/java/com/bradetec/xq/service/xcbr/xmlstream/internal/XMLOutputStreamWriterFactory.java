/*
 * getFactoryMethods lazily creates a static Vector on its first call and returns that same shared
 * instance on later calls.
 */
package com.bradetec.xq.service.xcbr.xmlstream.internal;

import java.util.Vector;

public class XMLOutputStreamWriterFactory {


	public
	static
	XMLOutputStreamWriter
	create(String system)
	{
		XMLOutputStreamWriter result = null;


		return result;
	}

	private
	Vector
	getFactoryMethods()
	{
		Vector result = null;

		result = factoryMethods;
		if (result == null) {
			factoryMethods = new Vector();
			result = factoryMethods;
		}

		return result;
	}

	/**
	 * Shared by all instances; stays null until getFactoryMethods first runs.
	 */
	private static Vector factoryMethods; 
}
