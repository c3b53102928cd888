/*
 * Targets the process named by PROCESS_NAME_ARTIFACT with a one-step itinerary carrying the
 * endpoints from init. The incoming message is attached as the envelope's message. If the name
 * cannot be resolved, the error is rethrown with a text naming the process, which ESBRunService
 * turns into a fault message.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.envelope.ProcessAddressImpl;

import java.util.Properties;

public class ProcessCreator extends AbstractAddressCreator {

	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties props ) throws Exception {
		
		super.init( msg, ctx, props );
		
		String processNameStr = (String) props.remove( Constants.PROCSS_NAME_ARTIFACT );
		
		ProcessAddressImpl addr = null;
		try {
			addr = createSingleProcessStepItinerary( processNameStr );
		} catch ( XQAddressNotFoundException e ) {
			throw new XQAddressNotFoundException( "Unable to locate process: " + processNameStr + ".  Please verify that the process has been uploaded to Sonic Domain." );
		}
		
		XQEnvelope env = ctx.getEnvelopeFactory().createTargetedEnvelope( addr );
		env.setMessage( msg );
		return env;
	}
}
