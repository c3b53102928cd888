package com.bradetec.xq.service.xcbr.namespace;

import com.bradetec.xq.service.xcbr.namespace.impl.NamespaceContextImpl;

import javax.xml.namespace.NamespaceContext;

/**
 * This is a concrete factory class which allows clients to obtain a reference to
 * the <code>NamespaceContext</code> interface described in JAXP. 
 */
public class NamespaceContextFactory 
{
  /**
   * Factory method which allows clients to construct a local instance
   * of the <code>NamespaceContext</code> interface. This method will
   * accept a list of prefixes, the corresponding URIs, and create
   * a new instance of the <code>NamespaceContext</code> interface described in JAXP.
   * @param prefixes array of prefixes, may be null
   * @param uris array of URIs, must have same length as prefixes, may be null
   * @return instance of <code>NamespaceContext</code>
   * @throws NamespaceException on error
   */
  public static NamespaceContext create( String[] prefixes, String[] uris )
    throws NamespaceException
  {
    // The method never returns null: the constructor either yields an instance or throws, and both
    // paths end in a NamespaceException.
    NamespaceContext result = null;
    
    // A NamespaceException is rethrown unchanged so its message survives. Any other exception,
    // runtime ones included, is wrapped, so callers handle only one type.
    try
    {
      result = new NamespaceContextImpl( prefixes, uris );
    } 
    catch ( Exception e )
    {
      if ( e instanceof NamespaceException )
        throw (NamespaceException)e;
      else
        throw new NamespaceException( e );
    }
    return result;
  }
}
