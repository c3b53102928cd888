package com.bradetec.xq;

/**
 *  The computing context shared by the init and service contexts:
 *  the parameters, the log and the factories of a service instance.
 */
public interface XQContext
{
    /**
	 * Retrieves the parameters of this service instance.
     */
    XQParameters getParameters();

    /**
	 * Retrieves the log of this service instance.
     */
    XQLog getLog();

    /**
	 * Retrieves the factory that creates addresses.
     */
    XQAddressFactory getAddressFactory();

    /**
	 * Retrieves the factory that creates envelopes.
     */
    XQEnvelopeFactory getEnvelopeFactory();

    /**
	 * Retrieves the factory that creates messages.
     */
    XQMessageFactory getMessageFactory();
}
