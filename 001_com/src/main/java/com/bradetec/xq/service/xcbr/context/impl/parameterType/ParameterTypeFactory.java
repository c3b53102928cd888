/*
 * Creates a ParameterType subclass from a type name. Names are matched without regard to letter
 * case, using a table built lazily from two parallel arrays. create looks the type up, builds it
 * by reflection through its no-argument constructor, attaches the definition and then sets the
 * default value. Any failure, including a bad default value, reaches the caller as an
 * XQServiceException.
 */
package com.bradetec.xq.service.xcbr.context.impl.parameterType;

import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.ParameterDefinition;

import java.util.Hashtable;

public class ParameterTypeFactory {

	/**
	 * The entry at index i here goes with the entry at index i in CLASSNAMES; the two arrays must
	 * have the same length.
	 */
	private static String[] TYPE_NAMES = {
		"String",
		"Integer",
		"boolean",
		"stringFile",
		"Long"
		};

	private static String[] CLASSNAMES = {
		"com.bradetec.xq.service.xcbr.context.impl.parameterType.StringParameterType",
		"com.bradetec.xq.service.xcbr.context.impl.parameterType.IntegerParameterType",
		"com.bradetec.xq.service.xcbr.context.impl.parameterType.BooleanParameterType",
		"com.bradetec.xq.service.xcbr.context.impl.parameterType.StringFileParameterType",
		"com.bradetec.xq.service.xcbr.context.impl.parameterType.LongParameterType"
		};


	public static ParameterType create(ParameterDefinition paramDef, String sType, String defaultValue) 
		throws XQServiceException
	{
	
		try {
			
			Class ptClass = null;
			
			// Reads the volatile field once; only the first use, or a concurrent first use, takes
			// the synchronized build path.
			Hashtable mappings = sFactoryTypeMappings_;
			if (mappings==null) {
				mappings = ParameterTypeFactory.getMappings();
			}
			
			// The key is upper-cased, so "integer", "Integer" and "INTEGER" all find the same
			// class. A null type throws NullPointerException, which the catch below wraps.
			String className = (String)mappings.get(sType.toUpperCase());
			
			if (className==null) {				
				throw new XQServiceException("Cannot find a class for implementing the type " + sType);				
			}
			
			ptClass = Class.forName(className);						
			ParameterType type = (ParameterType)ptClass.newInstance();			
			// The definition is attached before the default is set, and both happen before the
			// object is returned.
			type.setParameterDefinition(paramDef);
			// A default that does not parse, such as "abc" for Integer, throws
			// NumberFormatException, which the catch below turns into an XQServiceException.
			type.setDefaultValue(defaultValue);
	
			return type;
			
		} catch (Exception ex) {
	
			if (ex instanceof XQServiceException) {
				throw (XQServiceException)ex;
			} else {
				throw new XQServiceException(ex);
			}
						
		}
		
	}
	
	private static synchronized Hashtable getMappings() 
		throws XQServiceException
	{
		
		// Checked again inside the synchronized method so that two threads arriving together build
		// the table only once.
		if (sFactoryTypeMappings_ == null) {
		
			if (TYPE_NAMES.length != CLASSNAMES.length) {
				throw new XQServiceException("Cannot initialize the Parameter type factory as the number of type names and classnames are not equal");
			}
			
			Hashtable table = new Hashtable();
			
			for (int i=0;i<TYPE_NAMES.length;i++) {
				table.put(TYPE_NAMES[i].toUpperCase(), CLASSNAMES[i]);
			}		
			
			// Published only after the table is complete, so readers of the volatile field never
			// see it half-filled.
			sFactoryTypeMappings_ = table;
			
		}
			
		return sFactoryTypeMappings_;
		
	}
	
	static private volatile Hashtable sFactoryTypeMappings_;	

}
