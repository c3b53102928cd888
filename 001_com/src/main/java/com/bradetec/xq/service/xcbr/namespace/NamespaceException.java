/*
 * Checked exception for failures while building a namespace context; the factory and context class
 * rethrow it as is and wrap any other exception through the cause-only constructor.
 */
package com.bradetec.xq.service.xcbr.namespace;

/**
 * Exception class representing errors thrown while building a
 * <code>NamespaceContext</code>.
 */
public class NamespaceException extends Exception 
{
  /* -------------------------------------------------------------------------
   * Public Constructors
   * -------------------------------------------------------------------------
   */
  public NamespaceException() {}
  /**
   * Used for argument checks, such as prefix and URI arrays of different lengths.
   */
  public NamespaceException( String message ) { super( message ); }
  public NamespaceException( String message, Throwable cause )
  {
    super( message, cause );
  }
  /**
   * Wraps unexpected exceptions so callers only need to catch this one type.
   */
  public NamespaceException( Throwable cause ) { super( cause ); }
}
