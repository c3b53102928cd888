/*
 * Stores a boolean parameter in four stages: default, initial, runtime and current. Each text
 * setter accepts null or empty text as false, and otherwise accepts only "true" or "false" in any
 * letter case, throwing for anything else. The parameter-based init reads the value by the
 * definition's name, using the default as the fallback, and makes it current. A runtime value
 * overrides the current value until unsetRuntimeParameter restores the initial value.
 */
package com.bradetec.xq.service.xcbr.context.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class BooleanParameterType extends ParameterType {

	public BooleanParameterType() {
		super();
	}

	public void setDefaultValue(String sDefaultValue) throws XQServiceException {
		
		// For example, "TRUE" gives true, "" gives false and "yes" throws.
		if (sDefaultValue==null||sDefaultValue.length()==0) {

			this.defaultValue_ = false;
						
		} else if (sDefaultValue.compareToIgnoreCase("true")==0){		
					
			this.defaultValue_ = true;					

		} else if (sDefaultValue.compareToIgnoreCase("false")==0){		

			this.defaultValue_ = false;
		
		} else {
		
			throw new XQServiceException("The default value of the boolean type cannot be set to " + sDefaultValue);
			
		}	
		
	}
			
	/**
	 * Sets only initValue_; the current value changes only when this is called through
	 * setInitialValue(XQParameters).
	 */
	public void setInitialValue(String sInitialValue) throws XQServiceException {
		
		if (sInitialValue==null||sInitialValue.length()==0) {

			this.initValue_ = false;
						
		} else if (sInitialValue.compareToIgnoreCase("true")==0){		
					
			this.initValue_ = true;					

		} else if (sInitialValue.compareToIgnoreCase("false")==0){		

			this.initValue_ = false;
		
		} else {
		
			throw new XQServiceException("The default value of the boolean type cannot be set to " + sInitialValue);
			
		}	
		
	}
		
	public void setRuntimeValue(String sRuntimeValue) throws XQServiceException {
	
		if (sRuntimeValue==null||sRuntimeValue.length()==0) {
			this.runtimeValue_ = false;
		} else if (sRuntimeValue.compareToIgnoreCase("true")==0){
			this.runtimeValue_ = true;
		} else if (sRuntimeValue.compareToIgnoreCase("false")==0){		
			this.runtimeValue_ = false;		
		} else {		
			throw new XQServiceException("The default value of the boolean type cannot be set to " + sRuntimeValue);			
		}	
	
		// The runtime value becomes the one that getBooleanParameter returns.
		this.currValue_ = this.runtimeValue_;
		
	}	
	
	public boolean getBooleanParameter() throws XQServiceException {
		return currValue_;
	}
 
	/**
	 * Both the runtime and current values fall back to the initial value, so a later call reads
	 * the init-time setting.
	 */
	public void unsetRuntimeParameter() throws XQServiceException {
		this.runtimeValue_ = this.initValue_;
		this.currValue_ = this.initValue_;
	}

	public void setInitialValue(XQParameters params) 
		throws XQServiceException 
	{		
		// The default is passed as the text "true" or "false", so a missing parameter goes back
		// through the same parsing as given text.
		String strDefaultVal = Boolean.toString(defaultValue_);
		String strInitVal = params.getParameter(this.getParameterDefinition().getName(),
												1,
												strDefaultVal);
		
		this.setInitialValue(strInitVal);
		this.currValue_ = initValue_;
	
	}	
	
	public String getDefaultValue() throws XQServiceException {
		return Boolean.toString(this.defaultValue_);
	}

	public String getInitValue() throws XQServiceException {
		return Boolean.toString(this.initValue_);
	}

	public String getRuntimeValue() throws XQServiceException {
		return Boolean.toString(this.runtimeValue_);
	}
	
	/**
	 * Returns the current value, which is the initial value after init, or the runtime value while
	 * a runtime value is set.
	 */
	public String getValue() throws XQServiceException {
		return Boolean.toString(this.currValue_);
	}	

	private boolean defaultValue_;
	private boolean initValue_;
	private boolean runtimeValue_;
	private boolean currValue_;

}
