package com.bradetec.xqimpl.container;

/**
 * A correlated listener that is told when no message came for its correlation id within its
 * timeout.
 */
public interface ICorrelatedTimedListener extends ICorrelatedListener
{
	/**
	 * Milliseconds to wait from registration; zero or less means no timeout.
	 */
	public long getTimeout();

	public void onTimeout(IRegistration registration, Object jmsCorrId);
}
