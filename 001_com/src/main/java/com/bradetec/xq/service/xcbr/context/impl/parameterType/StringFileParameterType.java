/*
 * Holds a string parameter whose stages are kept in the filename fields. Each setter also copies
 * its string into contents_, and getStringParameter returns that field. Init from XQParameters
 * uses the default filename as the fallback; a runtime value replaces the contents, and unset
 * restores the initial string.
 */
package com.bradetec.xq.service.xcbr.context.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class StringFileParameterType extends ParameterType {

	public StringFileParameterType() {
		super();
	}

	public String getStringParameter() 
		throws XQServiceException
	{
		// Returns the last string stored by the initial or runtime setter, or by unset; it is null
		// until one of them has run.
		return this.contents_;
	}

	public void setDefaultValue(String defaultVal) 
	throws XQServiceException {
		this.defaultFilename_ = defaultVal;		
	}

	public void setInitialValue(String initVal) 
	throws XQServiceException {
		this.initFilename_ = initVal;		
		// Unlike the other types, setting the initial value from text also changes the value that
		// is read back.
		this.contents_ = initVal;
	}

	public void setInitialValue(XQParameters params) 
		throws XQServiceException 
	{		
		String strDefaultVal = this.defaultFilename_;
		String strInitVal = params.getParameter(this.getParameterDefinition().getName(),
												1,
												strDefaultVal);
		
		this.setInitialValue(strInitVal);
		
	}	
	
	public void setRuntimeValue(String runtimeVal) 
	throws XQServiceException {
		this.runtimeFilename_ = runtimeVal;
		this.contents_ = runtimeVal;
	}
	
	/**
	 * The runtime filename is set to the initial one rather than cleared.
	 */
	public void unsetRuntimeParameter() throws XQServiceException {
		this.runtimeFilename_ = this.initFilename_;
		this.contents_ = this.initFilename_;
	} 
	
	public String getDefaultValue() throws XQServiceException {
		return this.defaultFilename_;		
	} 
	
	public String getInitValue() throws XQServiceException {
		return this.initFilename_;		
	}
	
	public String getRuntimeValue() throws XQServiceException {
		return this.runtimeFilename_;		
	} 

	public String getValue() throws XQServiceException {
		return this.contents_;
	}

	private String defaultFilename_;
	private String initFilename_;
	private String runtimeFilename_;	
	private String contents_; 

}
