/*
 * Stores an int parameter as default, initial, runtime and current values, parsing every text
 * value with Integer.parseInt. Initialisation from XQParameters falls back to the default and
 * makes the initial value current; setRuntimeValue overrides it, and unsetRuntimeParameter brings
 * back the initial value.
 */
package com.bradetec.xq.service.xcbr.context.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class IntegerParameterType extends ParameterType {

	public IntegerParameterType() {
		super();
	}

	public void setDefaultValue(String sDefaultValue) throws XQServiceException {	
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and
		// for values outside the int range such as "2147483648"; that exception is not caught
		// here. "42" gives 42.
		this.defaultValue_ = Integer.parseInt(sDefaultValue);	
	}
			
	public void setInitialValue(String sInitialValue) throws XQServiceException {
		this.initialValue_ = Integer.parseInt(sInitialValue);	
	}
			
	public void setRuntimeValue(String sRuntimeValue) throws XQServiceException {
		this.runtimeValue_ = Integer.parseInt(sRuntimeValue);
		this.currValue_ = this.runtimeValue_;
	}	
	
	public void setInitialValue(XQParameters params) 
		throws XQServiceException 
	{
		
		// The default is turned back into text so that a missing parameter is parsed the same way
		// as one that is present.
		String strDefaultVal = Integer.toString(defaultValue_);
		String strInitVal = params.getParameter(this.getParameterDefinition().getName(),
												1,
												strDefaultVal);
		
		this.setInitialValue(strInitVal);	
		this.currValue_ = initialValue_;
	
	}	
		
	public String getDefaultValue() throws XQServiceException {
		return Integer.toString(this.defaultValue_);
	}

	public String getInitValue() throws XQServiceException {
		return Integer.toString(this.initialValue_);
	} 
		
	public String getRuntimeValue() throws XQServiceException {
		return Integer.toString(this.runtimeValue_);
	}

	public int getIntParameter() throws XQServiceException {
		return currValue_;	
	}

	/**
	 * Unlike the string type, the runtime value is reset to the initial value here rather than
	 * cleared.
	 */
	public void unsetRuntimeParameter() throws XQServiceException {
		this.runtimeValue_ = this.initialValue_;
		this.currValue_ = this.initialValue_;		
	}	

	public String getValue() throws XQServiceException {
		return Integer.toString(this.currValue_);
	}	

	private int defaultValue_;
	private int initialValue_;
	private int runtimeValue_;
	private int currValue_;

}
