/*
 * Shared by creators whose target service name comes from the subclass. After init, it builds a
 * one-step service address and moves COMMAND_ARTIFACT out of the properties into the message's
 * "command" header. It then wraps the message in an envelope targeted at that address.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;

import java.util.Properties;

public abstract class ScriptEngineCreator extends AbstractAddressCreator {

	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties props, String serviceName ) throws Exception {
		
		super.init( msg, ctx, props );
		
		ServiceAddressImpl addr = createSingleServiceStepItinerary( serviceName );
		
		String command = (String)props.remove( Constants.COMMAND_ARTIFACT );

		XQEnvelope env = ctx.getEnvelopeFactory().createTargetedEnvelope( addr );
		msg.setStringHeader( "command", command );
		env.setMessage( msg );
		return env;
	}
	
}
