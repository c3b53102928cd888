/*
 * Stores a string parameter as default, initial, runtime and current values without any parsing,
 * so null and empty strings are kept as given. Init from XQParameters falls back to the default
 * and makes the result current. setRuntimeValue overrides the current value, and
 * unsetRuntimeParameter goes back to the initial value.
 */
package com.bradetec.xq.service.xcbr.context.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class StringParameterType extends ParameterType {

	public StringParameterType() {
		super();
	}

	public void setDefaultValue(String sDefaultValue) throws XQServiceException {	
		this.defaultValue_ = sDefaultValue;
	}
			
	/**
	 * Sets only initValue_; the current value is set by the XQParameters overload.
	 */
	public void setInitialValue(String sInitialValue) throws XQServiceException {
		this.initValue_ = sInitialValue;	
	}
			
	public void setRuntimeValue(String sRuntimeValue) throws XQServiceException {
		this.runtimeValue_ = sRuntimeValue;
		this.currValue_ = this.runtimeValue_;	
	}
	
	public void setInitialValue(XQParameters params) 
		throws XQServiceException 
	{		
		String strDefaultVal = this.defaultValue_;
		String strInitVal = params.getParameter(this.getParameterDefinition().getName(),
												1,
												strDefaultVal);
		
		this.setInitialValue(strInitVal);
		this.currValue_ = strInitVal;
		
	}	
	
	public String getDefaultValue() throws XQServiceException {
		return this.defaultValue_;		
	}
	
	public String getInitValue() throws XQServiceException {
		return this.initValue_;	
	}
		
	public String getRuntimeValue() throws XQServiceException {
		return this.runtimeValue_;	
	}

	public String getStringParameter() throws XQServiceException {
		return this.currValue_;	
	}

	/**
	 * The runtime value reads back as null after this call, while the current value returns to the
	 * initial value.
	 */
	public void unsetRuntimeParameter() throws XQServiceException {
		this.runtimeValue_ = null;
		this.currValue_ = this.initValue_;
	} 
	
	public String getValue() throws XQServiceException {
		return this.currValue_;
	}

	private String defaultValue_;
	private String runtimeValue_;
	private String initValue_;
	private String currValue_;
  
}
