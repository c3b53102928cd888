/*
 * Stores a long parameter as default, initial, runtime and current values, parsing text with
 * Long.parseLong. The life cycle is the same as the int type: init from XQParameters with the
 * default as fallback, a runtime override, and an unset that restores the initial value.
 */
package com.bradetec.xq.service.xcbr.context.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class LongParameterType extends ParameterType {

	public LongParameterType() {
		super();
	}

	public void setDefaultValue(String sDefaultValue) throws XQServiceException {	
		// Long.parseLong throws NumberFormatException for null, empty or non-numeric text, and for
		// values outside the long range; "5000000000" parses here, though it is too large for the
		// int type.
		this.defaultValue_ = Long.parseLong(sDefaultValue);
	}
			
	public void setInitialValue(String sInitialValue) throws XQServiceException {
		this.initialValue_ = Long.parseLong(sInitialValue);
	}
			
	public void setRuntimeValue(String sRuntimeValue) throws XQServiceException {
		this.runtimeValue_ = Long.parseLong(sRuntimeValue);
		this.currValue_ = this.runtimeValue_;
	}	
	
	public void setInitialValue(XQParameters params) 
		throws XQServiceException 
	{
		
		String strDefaultVal = Long.toString(defaultValue_);
		String strInitVal = params.getParameter(this.getParameterDefinition().getName(),
												1,
												strDefaultVal);
		
		this.setInitialValue(strInitVal);	
		// The value read at init becomes current, so it is what getLongParameter returns until a
		// runtime value is set.
		this.currValue_ = initialValue_;

	}	
		
	public String getDefaultValue() throws XQServiceException {
		return Long.toString(this.defaultValue_);
	}

	public String getInitValue() throws XQServiceException {
		return Long.toString(this.initialValue_);
	} 
		
	public String getRuntimeValue() throws XQServiceException {
		return Long.toString(this.runtimeValue_);
	}

	public long getLongParameter() throws XQServiceException {
		return currValue_;	
	}

	public void unsetRuntimeParameter() throws XQServiceException {
		this.runtimeValue_ = this.initialValue_;
		this.currValue_ = this.initialValue_;		
	}
	 
	public String getValue() throws XQServiceException {
		return Long.toString(this.currValue_);
	}

	private long defaultValue_;
	private long initialValue_;
	private long runtimeValue_;
	private long currValue_;

}
