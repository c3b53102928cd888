package com.bradetec.xqimpl.service.debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.lang.reflect.Proxy;

/** This is a custom ObjectInputStream that helps in deserializing things that proxies.
 * We need this for handling serialized Debuggee instances/objects
 */
public class DebugObjectInputStream extends ObjectInputStream { 
	
	/** Default Constructor */
	public DebugObjectInputStream() throws IOException, StreamCorruptedException {
		// called by subclass only, who overrides
		super();
	}
 
	/** Constructor */
	public DebugObjectInputStream(InputStream in) throws IOException, StreamCorruptedException {
		super(in);
	}
	
	/** Resolve Class based on context ClassLoader */
	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return Class.forName(desc.getName(), true, loader);
	
	}
	
	/**
	 * Resolve proxy Class using class loader derived from context ClassLoader
	 */
	protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
		
		ClassLoader ourLoader = Thread.currentThread().getContextClassLoader();
		Class[] intfClasses = new Class[interfaces.length];
		int index = 0;
		for (int i = 0; i < interfaces.length; i++) {
			try {
				intfClasses[index] = Class.forName(interfaces[i], false, ourLoader);
				index++;
			} catch (Exception e){
				// Skip interfaces that cannot be loaded and continue with the rest.
			}
		}
		Class[] pruned = new Class[index];
		System.arraycopy(intfClasses, 0, pruned, 0, index);
		
	    // No interfaces found at all in callback? Well we can't do anything worth while
		if (index == 0){
			throw new ClassNotFoundException("Unable to locate interface for Debug object");
		}
		
		try {
	        return Proxy.getProxyClass(ourLoader, pruned);
	    } catch (IllegalArgumentException e) {
	        throw new ClassNotFoundException(null, e);
	    }
	}
 
}
