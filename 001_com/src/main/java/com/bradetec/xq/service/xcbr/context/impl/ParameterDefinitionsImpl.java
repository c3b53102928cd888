/*
 * Holds the set of parameter definitions for a service, built from parallel arrays, and controls
 * when their values are set. The constructor creates one definition per array index through
 * ParameterDefinitionFactory, keys it by name and sorts it into init and runtime lists. A caller
 * then runs initializeParameters once, and after that pairs setRuntimeParameters with
 * unsetRuntimeParameters for each service call; two flags reject calls made out of that order.
 * Typed getters look a definition up by name. The write methods and toXML send the definitions to
 * an XMLOutputStream, either all of them or split into init and runtime groups.
 */
package com.bradetec.xq.service.xcbr.context.impl;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.ParameterDefinition;
import com.bradetec.xq.service.xcbr.context.ParameterDefinitionFactory;
import com.bradetec.xq.service.xcbr.context.ParameterDefinitions;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamFactory;
import com.bradetec.xq.service.xcbr.xmlstream.XMLTagMarker;

import java.util.ArrayList;
import java.util.Hashtable;

public class ParameterDefinitionsImpl implements ParameterDefinitions 
{

	public ParameterDefinitionsImpl(String[] names, 
					String[] shortDescriptions,
					String[] longDescriptions, 
					boolean[] initParams, 
					boolean[] runtimeParams, 
					String[] types, 
					String[] strDefaultValues) 
						throws XQServiceException
	{

		// Every array must have the same length as names, so index i describes one parameter
		// across all seven arrays.
		int numParameters = names.length;
	
		if (names.length != numParameters)
			throw new XQServiceException("The number of names specified for the parameters is not the expected length");
		if (shortDescriptions.length != numParameters)
			throw new XQServiceException("The number of short descriptions specified for the parameters is not the expected length");
		if (longDescriptions.length != numParameters)
			throw new XQServiceException("The number of long descriptions specified for the parameters is not the expected length");
		if (initParams.length != numParameters)
			throw new XQServiceException("The number of init parameters defined for the parameters is not the expected length");
		if (runtimeParams.length != numParameters)
			throw new XQServiceException("The number of runtime parameters defined for the parameters is not the expected length");
		if (types.length != numParameters)
			throw new XQServiceException("The number of parameter types defined does not match the number expected");
		if (strDefaultValues.length != numParameters)
			throw new XQServiceException("The number of default values specifed for the parameters does not match the number expected");
	
		// Definitions are created in array order, and that order is kept in allParameters_ and in
		// the two sub-lists that the name lists and XML output walk.
		for (int i=0;i<numParameters;i++) {
		
			ParameterDefinition paramDef = ParameterDefinitionFactory.create(names[i],
																			 shortDescriptions[i],
																			 longDescriptions[i],
																			 initParams[i],
																			 runtimeParams[i],
																			 types[i],
																			 strDefaultValues[i]);
		
			
			// If two entries share a name, the later one replaces the earlier one in the map, but
			// both stay in allParameters_ and in the sub-lists.
			this.keyedParameters_.put(paramDef.getName(), paramDef);
	
			// A definition may be in both sub-lists, or in neither, but it is always in
			// allParameters_.
			this.allParameters_.add(paramDef);
																		 
			if (paramDef.isInitParameter()) {								 
				this.initializationParameters_.add(paramDef);
			}
				
			if (paramDef.isRuntimeParameter()) {
				this.runtimeParameters_.add(paramDef);
			}
		
			
		}
																		  
													
	}

	/**
	 * Returns the internal list itself, so a caller that changes the list changes this object's
	 * state.
	 */
	public ArrayList getInitializationParameters() throws XQServiceException {
		return this.initializationParameters_;
	}

	public ArrayList getRuntimeParameters() throws XQServiceException {
		return this.runtimeParameters_;
	}

	/**
	 * Can be called only once. The flag is set only after every init definition has read its
	 * value, so if one of them throws, the flag stays false while the earlier definitions keep the
	 * values they already read.
	 */
	public void initializeParameters(XQInitContext initParams) 
		throws XQServiceException
	{

		if (this.areInitialParamsSet_) {
			throw new XQServiceException("The parameters for the service are already initialized");
		}
		
		if (initParams == null) {
			throw new XQServiceException("Cannot initialize the parameters when the initialization context is null");
		}
		
		XQParameters params = initParams.getParameters();
		
		int numParams = this.initializationParameters_.size();
		
		for (int i=0;i<numParams;i++) {
		
			ParameterDefinition paramDef = this.getInitParameter(i);
			paramDef.setInitialValue(params);
			
		}
		
		this.areInitialParamsSet_ = true;
		
	}
	
	/**
	 * Must be followed by unsetRuntimeParameters before it can be called again. When the context
	 * has no parameters, nothing changes on the definitions but the flag is still set, so the next
	 * unset call still succeeds.
	 */
	public void setRuntimeParameters(XQServiceContext servContext) 
		throws XQServiceException
	{
		if (this.areRuntimeParamsSet_) {
			throw new XQServiceException("The runtime parameters cannot be set as they are already set");
		}
		
		XQParameters params = servContext.getParameters();
		
		if (params!=null) {
			
			int numParams = this.runtimeParameters_.size();
			
			for (int i=0;i<numParams;i++) {
			
				ParameterDefinition paramDef = this.getRuntimeParameter(i);
				paramDef.setRuntimeValue(params);
				
			}
		
		}
		
		// Set after the loop, so a definition that throws leaves the flag false and a retry is
		// allowed.
		this.areRuntimeParamsSet_ = true;
		
	}

	/**
	 * Clears the flag before it resets the definitions, so even if one of them throws, the next
	 * setRuntimeParameters call is not blocked.
	 */
	public void unsetRuntimeParameters() 
		throws XQServiceException
	{
		if (!this.areRuntimeParamsSet_) {
			throw new XQServiceException("The runtime parameters cannot be unset as they are not set");
		}
		
		this.areRuntimeParamsSet_ = false;
		
		int numParams = this.runtimeParameters_.size();
		
		for (int i=0;i<numParams;i++) {
		
			ParameterDefinition paramDef = this.getRuntimeParameter(i);
			paramDef.unsetRuntimeParameter();
			
		}			
		
	}

	/**
	 * The typed getters below share one pattern: an unknown name throws here, and the named
	 * definition then returns its own value of the requested type.
	 */
	public boolean getBooleanParameter(String name) 
		throws XQServiceException
	{
		return this.getParameter(name).getBooleanParameter();
	}

	public int getIntParameter(String name) 
		throws XQServiceException
	{
		return this.getParameter(name).getIntParameter();
	}

	public long getLongParameter(String name) 
		throws XQServiceException
	{
		return this.getParameter(name).getLongParameter();
	}

	public String getStringParameter(String name) 
		throws XQServiceException
	{
		return this.getParameter(name).getStringParameter();
	}

	public ParameterDefinition getParameter(String name) 
		throws XQServiceException
	{
		
		// Hashtable rejects a null key, so a null name throws NullPointerException instead of the
		// not-found exception.
		ParameterDefinition paramDef = (ParameterDefinition)this.keyedParameters_.get(name);
		if (paramDef==null) {
			throw new XQServiceException("The parameter " + name + " cannot be found");
		}
		
		return paramDef;
		
	}
	
	/**
	 * This gives a comma seperated list of the init parameter names
	 */	
	public String getInitParamNameList()
	 	throws XQServiceException
	{
		
		// For init parameters named a and b this returns "a,b"; with no init parameters it returns
		// an empty string.
		StringBuffer buff = new StringBuffer();
		
		int numParams = this.initializationParameters_.size();
		
		for (int i=0;i<numParams;i++) {

			ParameterDefinition paramDef = this.getInitParameter(i);
			if (i>0) {
				buff.append(",");
			}
			buff.append(paramDef.getName());
			
		}		
		
		return buff.toString();
		
	}
	
	/**
	 * This gives a comma seperated list of the runtime parameter names
	 */	
	public String getRuntimeParamNameList() 
		throws XQServiceException
	{
		
		// Built the same way as the init list, with a comma put before every name after the first.
		StringBuffer buff = new StringBuffer();
		
		int numParams = this.runtimeParameters_.size();
		
		for (int i=0;i<numParams;i++) {
		
			ParameterDefinition paramDef = this.getRuntimeParameter(i);
			if (i>0) {
				buff.append(",");
			}
			buff.append(paramDef.getName());
			
		}				
	
		return buff.toString();		
		
	}

	private ParameterDefinition getInitParameter(int index) 
		throws XQServiceException
	{
		return (ParameterDefinition)this.initializationParameters_.get(index);
	}
	
	private ParameterDefinition getRuntimeParameter(int index) 
		throws XQServiceException
	{
		return (ParameterDefinition)this.runtimeParameters_.get(index);
	}

	private ParameterDefinition getParameter(int index) 
		throws XQServiceException
	{
		return (ParameterDefinition)this.allParameters_.get(index);
	}

	private int getNumberOfParameters() throws XQServiceException {
		return this.allParameters_.size();
	}

	/**
	 * The marker is taken before Parameters is opened, and closeTags is then called with that
	 * marker. Any exception that is not an XQServiceException is wrapped in one.
	 */
	public void writeTheParameterDefinitions(XMLOutputStream xOutStream) throws XQServiceException {

		try {
			
			XMLTagMarker marker = xOutStream.getTagMarker();
			xOutStream.startTag("Parameters");
			
			int numParameters = this.getNumberOfParameters();
			for (int i=0;i<numParameters;i++) {
		
				this.getParameter(i).writeParameterDefinition(xOutStream);
				
			}
		
			xOutStream.closeTags(marker);
			
		} catch (Exception ex) {
	
			if (ex instanceof XQServiceException) {
				throw (XQServiceException)ex;
			} else {			
				throw new XQServiceException(ex);
			}
			
		}
		
	}
	
	/**
	 * Writes validParams with an init section and a runtime section. A section is written only
	 * when its list has entries, so an empty list leaves no empty tag. Runtime entries use the
	 * runtime form of the definition writer.
	 */
	public void writeParameterServiceDefinitions(XMLOutputStream xOutStream) throws XQServiceException 
	{
		try {

			XMLTagMarker marker1 = xOutStream.getTagMarker();
			xOutStream.startTag("validParams");

			if (this.getInitializationParameters().size() > 0) {

				XMLTagMarker marker2 = xOutStream.getTagMarker();
				xOutStream.startTag("init");

				int numParameters = this.getInitializationParameters().size();
				for (int i = 0; i < numParameters; i++) {
					this.getInitParameter(i).writeParameterDefinition(xOutStream);
				}

				xOutStream.closeTags(marker2);
				
			}
			
			if (this.getRuntimeParameters().size() > 0) {

				XMLTagMarker marker2 = xOutStream.getTagMarker();
				xOutStream.startTag("runtime");

				int numParameters = this.getRuntimeParameters().size();
				for (int i = 0; i < numParameters; i++) {
					this.getRuntimeParameter(i).writeParameterDefinitionRuntime(xOutStream);
				}

				xOutStream.closeTags(marker2);
			
			}		

			xOutStream.closeTags(marker1);

		} catch (Exception ex) {

			if (ex instanceof XQServiceException) {
				throw (XQServiceException) ex;
			} else {
				throw new XQServiceException(ex);
			}

		}
	}	
	
	/**
	 * Writes the synopsis of every definition, in construction order, inside one Parameters
	 * element.
	 */
	public void writeParameterServiceSynopsis(XMLOutputStream xOutStream) throws XQServiceException 
	{
		try {
						
			XMLTagMarker marker = xOutStream.getTagMarker();
			xOutStream.startTag("Parameters");			
		
			for (int i=0;i<this.allParameters_.size();i++) {
			
				ParameterDefinition paramDef = (ParameterDefinition)this.allParameters_.get(i);
				paramDef.writeParameterSynopsis(xOutStream);
			
			}

			xOutStream.closeTags(marker);

		} catch (Exception ex) {

			if (ex instanceof XQServiceException) {
				throw (XQServiceException) ex;
			} else {
				throw new XQServiceException(ex);
			}

		}				
		
	}
		
	/**
	 * Builds a new stream of its own rather than writing to a caller's stream, closes Parameters
	 * with endTag, and returns the stream's text as the document.
	 */
	public String toXML() throws XQServiceException {

		try {

			XMLOutputStream xOutStream = XMLOutputStreamFactory.create();			
			xOutStream.startDocument();
						
			xOutStream.startTag("Parameters");			
		
			for (int i=0;i<this.allParameters_.size();i++) {
			
				ParameterDefinition paramDef = (ParameterDefinition)this.allParameters_.get(i);
				paramDef.toXML(xOutStream);
			
			}
	
			
			xOutStream.endTag();
			xOutStream.endDocument();
			
			String xml = xOutStream.toString();
			return xml;
			
			
		}catch (Exception ex) {

			if (ex instanceof XQServiceException) {
				throw (XQServiceException) ex;
			} else {
				throw new XQServiceException(ex);
			}

		}
		
	}

	/**
	 * These two flags enforce the call order described in the init and runtime methods.
	 */
	private boolean areInitialParamsSet_ = false;
	private boolean areRuntimeParamsSet_ = false;

	/**
	 * Maps each name to its definition; the three lists keep construction order.
	 */
	private Hashtable keyedParameters_ = new Hashtable();
	private ArrayList allParameters_ = new ArrayList();
	private ArrayList initializationParameters_ = new ArrayList();
	private ArrayList runtimeParameters_ = new ArrayList();

}
