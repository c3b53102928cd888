package com.bradetec.xq.service.xcbr.namespace.impl;

import com.bradetec.xq.service.xcbr.namespace.NamespaceException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

/**
 * Implementation class for the <code>NamespaceContext</code>
 * interface. The <code>NamespaceContext</code> interface,
 * described in JAXP, maintains a mapping of prefix to namespace
 * to support identification and management of namespaces.
 */
public class NamespaceContextImpl implements NamespaceContext
{
  /* -------------------------------------------------------------------------
   * Private Member Variables
   * -------------------------------------------------------------------------
   */
  /** List of defined prefixes. */
  private ArrayList prefixes_;
  
  /** List of prefixes indexed by namespace URI. */
  private Hashtable namespacesByURI_;
  
  /** List of namespace URIs indexed by prefix. */
  private Hashtable namespacesByPrefix_;
  
  /* ------------------------------------------------------
   * Constructors
   * ------------------------------------------------------
   */
  
  /**
   * Basic constructor which will parse out the prefixes
   * and namespace URIs and build a map of the namespaces
   * to support the <code>NamespaceContext</code> interface
   * described in JAXP.
   * 
   * @param prefixes String[] containing list of prefixes
   * @param uris String[] containing list of URIs
   * @throws NamespaceException on error
   */
  public NamespaceContextImpl( String[] prefixes, String[] uris )
    throws NamespaceException
  {
    // All three collections are created before any validation, so every failure below ends in an
    // exception from the constructor and no half-filled instance is returned.
    try
    {
      prefixes_ = new ArrayList();
      namespacesByURI_ = new Hashtable();
      namespacesByPrefix_ = new Hashtable();
      
      // Both arrays null gives an empty context whose lookups return null. Exactly one null array
      // is rejected.
      if ( prefixes != null )
      {
        if ( uris == null )
        {
          throw new NamespaceException( "The prefixes and uris must both be defined" );          
        }
        // Check parallelism
        if ( prefixes.length != uris.length )
        {
          throw new NamespaceException( "The number of prefixes and URIs must be the same length" );
        }
        
        // Set the members
        for ( int i=0; i<prefixes.length; i++ )
        {
          // Entries are paired by index. Hashtable rejects null keys and values, so a null prefix
          // or URI throws NullPointerException, which is wrapped below. Duplicates overwrite:
          // prefixes {a,b} with uris {u,u} makes getPrefix("u") return "b". A repeated prefix
          // keeps its last URI but appears again in prefixes_.
          String prefix = prefixes[i];
          String namespaceURI = uris[i];
          namespacesByPrefix_.put( prefix, namespaceURI );
          namespacesByURI_.put( namespaceURI, prefix );
          prefixes_.add( prefix );
        }
      }
      else if ( uris != null )
      {
        throw new NamespaceException( "The uris and Prefixes must both be null" );
      }
      return;
    }
    catch ( Exception e )
    {
      // A NamespaceException passes through unchanged. Anything else, such as the
      // NullPointerException from a null entry, is wrapped.
      if ( e instanceof NamespaceException )
        throw (NamespaceException)e;
      else
        throw new NamespaceException( e );      
    }
  }

  /* ------------------------------------------------------
   * Public Implementation of the NamespaceContext interface
   * ------------------------------------------------------
   */
  
  
  /**
   * Obtains the namespace URI associated with the prefix. This method
   * implements the <code>NamespaceContext</code> interface
   * @param prefix the namespace prefix
   * @return the namespace URI for the prefix or null
   */
  public String getNamespaceURI(String prefix)
  {
    // Hashtable.get throws NullPointerException for a null key, so a null prefix fails here rather
    // than returning null.
    String namespaceURI = (String)namespacesByPrefix_.get( prefix );    
    return namespaceURI;
  }
  
  /**
   * Obtains the prefix associated with the namespace URI. This method
   * implements the <code>NamespaceContext</code> interface.
   * @param namespaceURI The namespace URI to find the prefix on
   * @return The prefix associated with the namespace URI or null
   */
  public String getPrefix(String namespaceURI)
  {
    // A null namespaceURI throws NullPointerException for the same reason.
    String result = (String)namespacesByURI_.get( namespaceURI );
    return result;
  }
  
  /**
   * This method is not implemented by this
   * <code>NamespaceContext</code> implementation.
   * @return null
   */
  public Iterator getPrefixes(String namespaceURI)
  {
    return ( null );
  }
  
  /* ------------------------------------------------------
   * Public methods
   * ------------------------------------------------------
   */
  
  /**
   * Will obtain the number of separately managed prefixes.
   * This method is not part of the <code>NamespaceContext</code>
   * interface.
   * 
   * @return The number of separately managed namespace prefixes
   * @throws NamespaceException on error
   */
  public int getPrefixCount() throws NamespaceException
  {
    // Counts distinct prefixes in the map. When prefixes repeat, this is smaller than the number
    // of positions reachable through getPrefix(int).
    return ( namespacesByPrefix_.size() );
  }
  
  /**
   * Will obtain the prefix at a given location.
   * This method is not part of the <code>NamespaceContext</code>
   * interface.
   * 
   * @param index location of prefix
   * @return The namespace prefix at the given location
   * @throws NamespaceException on error
   */
  public String getPrefix( int index ) throws NamespaceException
  {
    // The index follows constructor order, duplicates included. An index outside 0..size-1 throws
    // IndexOutOfBoundsException, not NamespaceException.
    return ( (String)prefixes_.get( index ) );
  }
}
