/*
 * Builds InvocationContextImpl instances over a given set of parameter definitions, either bare or
 * already bound to a service context and its next incoming envelope.
 */
package com.bradetec.xq.service.xcbr.context;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.impl.InvocationContextImpl;

public class InvocationContextFactory
{
  /**
   * The XQInitContext argument is not used here, and the returned context has not had initialize
   * called on it.
   */
  public static InvocationContext create (         XQInitContext       xqInitContext, 
                                                ParameterDefinitions parameterDefinitions )
                                                throws XQServiceException
  {
    return new InvocationContextImpl( parameterDefinitions );
  }

  
  public static InvocationContext create (         XQServiceContext    xqServiceContext, 
                                                ParameterDefinitions parameterDefinitions )
                                                throws XQServiceException
  {
    InvocationContext context = new InvocationContextImpl( parameterDefinitions );
          
    context.initialize( xqServiceContext, xqServiceContext.getNextIncoming() );
    
    return context;
  }
}
