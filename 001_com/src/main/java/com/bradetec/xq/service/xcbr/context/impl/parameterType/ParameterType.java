/*
 * Base type for a parameter's value. Subclasses parse and store the default, initial and runtime
 * values, and they report these as text. Each typed getter here throws by default, so a subclass
 * answers only for the type it holds, and a request for another type fails. The definition given
 * through setParameterDefinition supplies the name that the subclasses use to look up their value,
 * so it must be set before setInitialValue(XQParameters) is called. The two XML writers emit the
 * stored values as tags.
 */
package com.bradetec.xq.service.xcbr.context.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.ParameterDefinition;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;

public abstract class ParameterType 
{
	public final void setParameterDefinition(ParameterDefinition paramDef) 
		throws XQServiceException
	{
		// Rejects null so that the later getName lookups in the subclasses have a definition to
		// call.
		if (paramDef==null) {
			throw new XQServiceException("The Parameter Definition for a parameter type cannot be null");
		}
		
		this.parameterDefinition_ = paramDef;
	}

	public abstract void setDefaultValue(String sDefaultValue) 
		throws XQServiceException;
			
	public abstract void setInitialValue(String sInitialValue) 
		throws XQServiceException;

	public abstract void setInitialValue(XQParameters params)
		throws XQServiceException;
	
			
	public abstract void setRuntimeValue(String sRuntimeValue) 
		throws XQServiceException;

	public abstract void unsetRuntimeParameter() 
		throws XQServiceException;

	public boolean getBooleanParameter() 
		throws XQServiceException
	{
		throw new XQServiceException("Cannot get a boolean value for the specified parameter");
	}

	public String getStringParameter() 
		throws XQServiceException
	{
		throw new XQServiceException("Cannot get a string value for the specified parameter");
	}

	public long getLongParameter() 
		throws XQServiceException
	{
		throw new XQServiceException("Cannot get a long value for the specified parameter");
	}

	public int getIntParameter() 
		throws XQServiceException
	{
		throw new XQServiceException("Cannot get an int value for the specified parameter");
	} 

	public final ParameterDefinition getParameterDefinition() 
		throws XQServiceException
	{
		return this.parameterDefinition_;
	}
	
	/**
	 * Writes the three stored stages but not the current value, and wraps any exception that is
	 * not an XQServiceException.
	 */
	public void writeCurrentState(XMLOutputStream outStream) throws XQServiceException {
		
		try {
			
			outStream.writeTag(null, "DefaultValue", null, this.getDefaultValue());
			outStream.writeTag(null, "InitValue", null, this.getInitValue());
			outStream.writeTag(null, "RuntimeValue", null, this.getRuntimeValue());
			
		}catch (Exception ex) {
			
			if (ex instanceof XQServiceException) {
				throw (XQServiceException)ex;
			} else {
				throw new XQServiceException(ex);
			}
			
		}
		
	}
	
	public abstract String getDefaultValue() 
		throws XQServiceException;
		
	public abstract String getInitValue() 
		throws XQServiceException;
		
	public abstract String getRuntimeValue() 
		throws XQServiceException;

	/**
	 * Writes the current value as well. Unlike writeCurrentState, it lets exceptions from the
	 * stream pass through unwrapped.
	 */
	public void toXML(XMLOutputStream outStream) throws XQServiceException {
		
		outStream.writeTag(null, "DefaultValue", null, this.getDefaultValue());
		outStream.writeTag(null, "InitValue", null, this.getInitValue());
		outStream.writeTag(null, "RuntimeValue", null, this.getRuntimeValue());	
		outStream.writeTag(null, "Value", null, this.getValue());
			
	}
			
	public abstract String getValue()		
		throws XQServiceException;

	private ParameterDefinition parameterDefinition_;

}
