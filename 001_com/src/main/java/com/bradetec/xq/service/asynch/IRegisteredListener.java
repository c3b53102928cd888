/*
 * Lets a component register a temporary destination together with the header field used to
 * correlate replies.
 */
package com.bradetec.xq.service.asynch;

import com.bradetec.xq.XQEndpointCreationException;
import com.bradetec.xqimpl.config.XQEndpointConfig;

public interface IRegisteredListener {
	public void registerTmpDestination(XQEndpointConfig config, String correlationField) throws XQEndpointCreationException;
}
