package com.bradetec.xq.service.xcbr.routingRules;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.CBRConfiguration;
import com.bradetec.xq.service.xcbr.configuration.CBRConfigurationFactory;
import com.bradetec.xq.service.xcbr.routingRules.impl.RoutingRulesImpl;

import java.util.Hashtable;

/**
 * This class is used by clients to obtain an implementation
 * of the <code>RoutingRules</code> interface, and keeps a cache of
 * routing rules keyed by their XML configuration.
 */
public class RoutingRulesFactory
{
  /* -------------------------------------------------------------------------
   * Private Constants
   * -------------------------------------------------------------------------
   */
  private static final int MAX_CACHE_SIZE = 100;
  
  /* -------------------------------------------------------------------------
   * Private Member Variables
   * -------------------------------------------------------------------------
   */
  /** Hastable containing list of cached routing rules. */
  private static Hashtable cachedRules_ = new Hashtable(); 
  /* -------------------------------------------------------------------------
   * Public Methods
   * -------------------------------------------------------------------------
   */
  /**
   * Will generate an object which the client can use to route messages using
   * the <code>RoutingRules</code> interface. This method accepts an CBRConfiguration
   * instance as it's parameter. This class is typically obtained using the
   * <code>CBRConfigurationFactory</code>.
   *
   * @param configuration The CBRConfiguration object which defines the configuration
   * @return RoutingRules
   * @throws RoutingRuleException on error
   */
  public static RoutingRules create( CBRConfiguration configuration )
    throws RoutingRuleException
  {
    // Builds a fresh instance on every call and never reads or writes the cache. Use
    // getRoutingRulesFromCache to share instances.
    return new RoutingRulesImpl( configuration.getRoutingRules() );
  }
  
  /**
   * Returns true if the XML configuration for this instance has already been loaded
   * and cached.
   * @param configXML_ the XML configuration for the routing rules
   * @return true if the routing rules have been cached
   */
  public static boolean isCached( String configXML_ )
    throws RoutingRuleException
  {
    boolean result = false;
    // Hashtable.get throws NullPointerException for a null key, so a null configXML_ fails here.
    if ( cachedRules_.get( configXML_ ) != null )
      result = true;
    return result;

  }

  /**
   * Will obtain the RoutingRules object which represents the configXML_
   * from the cache. If it hasn't been cached yet, it is created and cached
   * while the cache holds fewer than MAX_CACHE_SIZE entries.
   * @param configXML_ the XML configuration for the routing rules
   * @return the cached routing rule
   * @throws RoutingRuleException on error
   */
  public static synchronized RoutingRules getRoutingRulesFromCache( String configXML_ )
    throws RoutingRuleException
  {
    // Synchronized on the class, so two threads missing on the same XML do not both parse it. The
    // key is the exact XML string, so text that differs only in whitespace produces separate
    // entries.
    RoutingRules result = (RoutingRules)cachedRules_.get( configXML_ );
    if ( result == null )
    {
      CBRConfiguration rrc = CBRConfigurationFactory.create( configXML_ );
      result = RoutingRulesFactory.create( rrc );
      // Once 100 entries are held, new configurations are still built and returned but not stored.
      // Each later call for them parses again, and nothing is ever evicted.
      if ( cachedRules_.size() < MAX_CACHE_SIZE )
        cachedRules_.put( configXML_, result );
    }
    return result;
  }

  /**
   * Method to add a cached parsed rule set.
   * @param key the key used in <code>isCached( configXML )</code>
   * @param rules the rules set
   * @throws RoutingRuleException on error
   */
  public static synchronized void addRoutingRules( String key, RoutingRules rules )
    throws RoutingRuleException
  {
    // A duplicate key is rejected rather than replaced. This path does not check MAX_CACHE_SIZE,
    // so entries added here can push the cache past 100.
    if ( isCached( key ) )
      throw new RoutingRuleException( "The routing rules are already cached" );
    
    cachedRules_.put( key, rules );
  }
  
}
