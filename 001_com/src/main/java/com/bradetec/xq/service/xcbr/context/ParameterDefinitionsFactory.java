/*
 * Builds a ParameterDefinitions, backed by ParameterDefinitionsImpl, from arrays of parameter
 * attributes.
 */
package com.bradetec.xq.service.xcbr.context;

import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.impl.ParameterDefinitionsImpl;

public class ParameterDefinitionsFactory
{
  /**
   * The seven arrays match, by name and type, the seven arguments of
   * ParameterDefinitionFactory.create, and they are passed on as given to the
   * ParameterDefinitionsImpl constructor.
   */
  public static ParameterDefinitions create ( String[] parameterNames_p,
                                              String[] parameterShortDescriptions_p,
                                              String[] parameterLongDescriptions_p,
                                              boolean[] initParmeters_p,
                                              boolean[] runtimeParmeters_p,
                                              String[] typeList_p,
                                              String[] defaultList_p
                                            )
          throws XQServiceException
  {
    return new ParameterDefinitionsImpl( parameterNames_p, parameterShortDescriptions_p,
                                         parameterLongDescriptions_p, initParmeters_p, 
                                         runtimeParmeters_p, typeList_p, defaultList_p );
  }
}
