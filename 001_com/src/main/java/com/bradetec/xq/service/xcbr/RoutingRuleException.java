/*
 * Checked exception for routing rule failures; each of its four constructors passes message and
 * cause straight to Exception.
 */
package com.bradetec.xq.service.xcbr;

public class RoutingRuleException extends Exception
{
	public RoutingRuleException()
	{
		super();
	}

	public RoutingRuleException(String message)
	{
		super(message);
	}

	public RoutingRuleException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public RoutingRuleException(Throwable cause)
	{
		super(cause);
	}
}
