package com.bradetec.xq.service.xcbr.routingRules;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;

/**
 * This is the base interface for all routing rules. Different
 * rule processors ("distinct" and "sequential") are named by
 * <code>ROUTING_RULE_PROCESSORS</code>.
 */
public interface RoutingRules {
	
  public static final String ROOT_TAG = "RoutingRules";
  
  /**
   * Positions here are part of the contract. ROUTING_RULE_PROCESSORS[DISTINCT_INDEX] is "distinct"
   * and ROUTING_RULE_PROCESSORS[SEQUENTIAL_INDEX] is "sequential", so reordering or inserting
   * entries means renumbering both constants.
   */
  public static final String[] ROUTING_RULE_PROCESSORS = {
    "distinct",
    "sequential"
  };
  
  // This must map the array elements above
  public static final int DISTINCT_INDEX = 0;
  public static final int SEQUENTIAL_INDEX = 1;

  /**
   * Will route a message based on the routing rules.
   * @param ic the invocation context
   * @param rc the routing context
   * @throws RoutingRuleException onerror
   * @return the routing result
   */
  public abstract boolean route( InvocationContext ic, RoutingContext rc ) throws RoutingRuleException;
  
  /**
   * Will return the XML representation of this routing rule.
   * @return the XML representation
   * @throws RoutingRuleException on error
   */
  public abstract String toXML() throws RoutingRuleException;

}
