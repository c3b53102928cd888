package com.bradetec.xqimpl.container;

/**
 * Cancels or restarts the pending timeout of a correlation id on a registration.
 */
public interface ICorrelationTimeoutMgmt
{
	public boolean cancelTimeout(IRegistration registration, Object corrId);

	public boolean resetTimeout(IRegistration registration, Object corrId, long timeout);
}
