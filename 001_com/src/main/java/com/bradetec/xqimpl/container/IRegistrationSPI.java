package com.bradetec.xqimpl.container;

/**
 * The side of a registration that the correlation service uses to find the listener of an
 * incoming message.
 */
public interface IRegistrationSPI extends IRegistration
{
	/**
	 * Returns null when no listener is registered for the id.
	 */
	public ICorrelatedListener getListenerForCorrId(Object jmsCorrId);
}
