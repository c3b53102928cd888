/*
 * Hands out an InvocationContext for a numbered listener.
 */
package com.bradetec.xq.service.xcbr.context;

import com.bradetec.xq.XQServiceException;

public interface InvocationContexts
{
  public InvocationContext getInvocationContext ( int listenerIndex )
         throws XQServiceException;
}
