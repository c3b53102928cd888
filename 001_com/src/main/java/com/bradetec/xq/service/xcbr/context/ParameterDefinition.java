package com.bradetec.xq.service.xcbr.context;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;

/**
 * One named service parameter: whether it is read at init or at run time, its value as the
 * declared type, and its description written as XML.
 */
public interface ParameterDefinition
{
  public String  getName () throws XQServiceException;

  public boolean isInitParameter () throws XQServiceException;

  public boolean isRuntimeParameter () throws XQServiceException;

  /**
   * Takes the value from the init parameters, or the default when they hold none.
   */
  public void    setInitialValue (XQParameters parameterList) throws XQServiceException;

  /**
   * Takes the value for one call from the service context's parameters.
   */
  public void    setRuntimeValue (XQParameters parameterList) throws XQServiceException;

  public void    unsetRuntimeParameter () throws XQServiceException;

  public boolean getBooleanParameter () throws XQServiceException;

  public int     getIntParameter () throws XQServiceException;

  public long    getLongParameter () throws XQServiceException;

  public String  getStringParameter () throws XQServiceException;

  public String  getValue () throws XQServiceException;

  public void    toXML ( XMLOutputStream writer ) throws XQServiceException;

  public void    writeParameterDefinition ( XMLOutputStream xmlstream_p ) throws XQServiceException;

  public void    writeParameterDefinitionRuntime ( XMLOutputStream xmlstream_p ) throws XQServiceException;

  public void    writeParameterSynopsis ( XMLOutputStream xmlstream_p ) throws XQServiceException;
}
