/*
 * Targets the fixed service WSInvocationComponent, since no property chooses the name. The rest of
 * the work is handed to ScriptEngineCreator.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;

import java.util.Properties;

public class ESBWSCreator extends ScriptEngineCreator {

	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties props ) throws Exception {
		
		String serviceName = "WSInvocationComponent";
		return super.setupEnvelope( msg, ctx, props, serviceName );
	}
}
