/*
 * Keeps the InvocationContext it was built from, plus a list of contexts looked up by a listener
 * number that counts from 1.
 */
package com.bradetec.xq.service.xcbr.context.impl;

import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.context.InvocationContexts;

import java.util.ArrayList;

public class InvocationContextsImpl implements InvocationContexts
{
  /**
   * A null starting context is refused at construction, so initialContext_ is never null once an
   * instance exists.
   */
  public InvocationContextsImpl( InvocationContext pastContext ) throws XQServiceException
  {
    if ( pastContext == null )
    {
      throw new XQServiceException("Cannot create InvocationContexts from a null InvocationContext");
    }
    else
    {
      initialContext_ = pastContext;
    }
  }

  public InvocationContext getInvocationContext ( int listenerIndex )
         throws XQServiceException
  {
    InvocationContext result = null;
    
    // Listener numbers start at 1: zero or a negative number throws, and number n reads list
    // position n-1, so listener 1 reads position 0.
    if ( listenerIndex <= 0 )
    {
      throw new XQServiceException( "The listener id cannot be less or equal to 0");
    }

    else
    {                         
      result = (InvocationContext) collection_.get( listenerIndex-1 );

      if ( result == null )
      {
        createContexts( listenerIndex );

        result = (InvocationContext) collection_.get( listenerIndex-1 );
      }

    }

    return result;
  }

  synchronized private void createContexts( int listenerIndex ) throws XQServiceException
  {
    if ( collection_.get( listenerIndex-1 ) == null )
    {

    }
         
  }
         
  private InvocationContext initialContext_ = null;

  private ArrayList collection_ = new ArrayList();

}
