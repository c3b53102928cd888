package com.bradetec.xq.service.xcbr.routingRules;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;

import javax.xml.namespace.NamespaceContext;

/**
 * A single routing rule: an expression and the destinations used when it selects the message.
 */
public interface RoutingRule
{
  /**
   * Prepares the rule's XPath expressions with the rule set's namespaces.
   * @param namespaces the namespace context
   * @throws RoutingRuleException on error
   */
  public void initializeXPath( NamespaceContext namespaces ) throws RoutingRuleException;

  /**
   * Routes the message to the rule's destinations when its expression selects it.
   * @param container the invocation context
   * @param context the routing context
   * @return true if the rule selected the message
   * @throws RoutingRuleException on error
   */
  public boolean route( InvocationContext container, RoutingContext context ) throws RoutingRuleException;

  /**
   * Writes the rule to stream.
   * @param stream the output stream
   * @throws RoutingRuleException on error
   */
  public void toXML( XMLOutputStream stream ) throws RoutingRuleException;
}
