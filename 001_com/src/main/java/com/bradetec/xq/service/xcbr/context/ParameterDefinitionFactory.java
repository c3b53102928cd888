/*
 * Creates a single ParameterDefinition, backed by ParameterDefinitionImpl, from one parameter's
 * name, descriptions, init and runtime flags, type name and default value.
 */
package com.bradetec.xq.service.xcbr.context;

import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.impl.ParameterDefinitionImpl;

public class ParameterDefinitionFactory
{
  /**
   * The constructor behind this call throws XQServiceException when the name is null or empty or
   * when both flags are false, and it passes the type name and default on to ParameterTypeFactory.
   */
  public static ParameterDefinition  create (       String       name_p, 
                                                    String       shortDescription_p, 
                                                    String       longDescription_p, 
                                                    boolean      initParameter_p, 
                                                    boolean      runtimeParameter_p, 
                                                    String       parameterType_p,
                                                    String       defaultValue_p  )
                                            throws  XQServiceException
  {
    return new ParameterDefinitionImpl( name_p,  shortDescription_p, longDescription_p, 
                                        initParameter_p, runtimeParameter_p,
                                        parameterType_p, defaultValue_p
                                      );
  }
}
