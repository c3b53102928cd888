/*
 * Declares a set of named parameter definitions. Initial values are loaded from an XQInitContext,
 * runtime values are set from an XQServiceContext and can be unset again, and values are read back
 * by name through typed getters. It also lists the init and runtime parameters and writes the
 * definitions, the service definitions, a synopsis and the whole set as XML.
 */
package com.bradetec.xq.service.xcbr.context;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;

import java.util.ArrayList;

public interface ParameterDefinitions
{
  public void initializeParameters (    XQInitContext xqInitContext)
          throws XQServiceException;

  public void setRuntimeParameters( XQServiceContext context )
         throws XQServiceException;

  public void unsetRuntimeParameters()
         throws XQServiceException;

  public boolean    getBooleanParameter(String name) 
          throws XQServiceException;
  public String     getStringParameter (String name) 
          throws XQServiceException;
  public long       getLongParameter   (String name) 
          throws XQServiceException;
  public int        getIntParameter    (String name) 
          throws XQServiceException;
 
  public ParameterDefinition getParameter(String key) 
          throws XQServiceException;   
           
  /**
   * Both list getters return a raw ArrayList, so callers must cast the elements themselves.
   */
  public ArrayList    getInitializationParameters() 
          throws XQServiceException;  
 	
  public ArrayList    getRuntimeParameters() 
          throws XQServiceException;   
           
  /**
   * The NameList variants return the names as one String rather than as a list.
   */
  public String     getInitParamNameList() 
          throws XQServiceException;  
 	
  public String     getRuntimeParamNameList() 
          throws XQServiceException;   

  public void   writeTheParameterDefinitions( XMLOutputStream xmlstream )
         throws XQServiceException;

  public void   writeParameterServiceDefinitions( XMLOutputStream xmlstream )
         throws XQServiceException;

  public void   writeParameterServiceSynopsis( XMLOutputStream xmlstream )
         throws XQServiceException;

  public String toXML()
         throws XQServiceException;
          
}
