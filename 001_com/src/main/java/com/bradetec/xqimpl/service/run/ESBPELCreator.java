/*
 * Targets the script-engine service named by the BPEL_SERVICE_NAME property. It removes that key,
 * then lets ScriptEngineCreator build the envelope.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;

import java.util.Properties;

public class ESBPELCreator extends ScriptEngineCreator {

	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties props ) throws Exception {
		
		String serviceName = (String) props.remove( Constants.BPEL_SERVICE_NAME_ARTIFACT );
		return super.setupEnvelope( msg, ctx, props, serviceName );
	}
}
