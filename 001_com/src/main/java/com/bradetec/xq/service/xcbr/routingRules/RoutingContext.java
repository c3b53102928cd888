package com.bradetec.xq.service.xcbr.routingRules;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingEndpoint;

/**
 * The state shared by the rules while one message is routed: the rule set's version and
 * processing type, whether routing is disabled, and the trace of where the message went.
 */
public interface RoutingContext
{
  /**
   * Sets version of routing file used for evaluation
   * @param version routing file version
   */
  public void setVersion( String version );

  /**
   * Overrides routing rule processing mode value
   * @param processingType new processing mode
   * @return previous processing mode
   */
  public int setProcessingType( int processingType );

  /**
   * Sets the tracing level; a level above 0 starts recording a trace.
   * @param tracingLevel the new level
   * @return previous level
   * @throws RoutingRuleException if the trace cannot be started
   */
  public int setTracingLevel( int tracingLevel ) throws RoutingRuleException;

  public boolean getRoutingDisabled();

  /**
   * With routing disabled the destinations are only traced, not added to the envelope.
   * @param routingDisabled the new setting
   * @return previous setting
   */
  public boolean setRoutingDisabled( boolean routingDisabled );

  /**
   * Records a routing exception in the trace.
   */
  public void trace( Throwable ex ) throws RoutingRuleException;

  /**
   * Records a destination in the trace.
   */
  public void trace( RoutingEndpoint destination ) throws RoutingRuleException;

  /**
   * Sends the recorded trace as a message of its own.
   * @param container the invocation context the trace message goes out through
   * @throws RoutingRuleException on error
   */
  public void sendTraceMessage( InvocationContext container ) throws RoutingRuleException;
}
