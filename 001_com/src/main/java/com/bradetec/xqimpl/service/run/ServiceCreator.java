/*
 * Targets the service named by SERVICE_NAME_ARTIFACT with a one-step itinerary carrying the
 * endpoints from init. The incoming message is attached as the envelope's message. If the name
 * cannot be resolved, the error is rethrown with a text naming the service, which ESBRunService
 * turns into a fault message.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;

import java.util.Properties;

public class ServiceCreator extends AbstractAddressCreator {

	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties props ) throws Exception {
		
		super.init( msg, ctx, props );
		
		String serviceNameStr = (String) props.remove( Constants.SERVICE_NAME_ARTIFACT );
		
		ServiceAddressImpl addr = null;
		try {
			addr = createSingleServiceStepItinerary( serviceNameStr );
		} catch ( XQAddressNotFoundException e ) {
			throw new XQAddressNotFoundException( "Unable to locate service: " + serviceNameStr + ".  Please verify that the service has been uploaded to Sonic Domain." );
		}
		
		XQEnvelope env = ctx.getEnvelopeFactory().createTargetedEnvelope( addr );
		env.setMessage( msg );
		return env;
	}
}
