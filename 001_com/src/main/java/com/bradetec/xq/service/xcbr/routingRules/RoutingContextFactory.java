package com.bradetec.xq.service.xcbr.routingRules;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.routingRules.impl.RoutingContextImpl;

import javax.xml.namespace.NamespaceContext;

/**
 * This is a concrete factory class which allows clients to obtain a reference to
 * the <code>RoutingContext</code> interface. 
 */
public class RoutingContextFactory 
{
  /**
   * Returns a routing context without a namespace context.
   * @return the routing context
   */
  public static RoutingContext create()
  {
    return new RoutingContextImpl();
  }

  /**
   * Generates a RoutingContext initialized with a namespace context.
   * @param context the namespace context
   * @return the routing context
   */
  public static RoutingContext create( NamespaceContext context )
    throws RoutingRuleException
  {
    RoutingContext result = null;
    
    // A RoutingRuleException from the constructor passes through unchanged. Any other exception is
    // wrapped, so callers see a single checked type.
    try
    {
      result = new RoutingContextImpl( context );
    } 
    catch ( Exception e )
    {
      if ( e instanceof RoutingRuleException )
        throw (RoutingRuleException)e;
      else
        throw new RoutingRuleException( e );
    }
    // This is never null: the constructor either returns or throws.
    return result;

  }
}
