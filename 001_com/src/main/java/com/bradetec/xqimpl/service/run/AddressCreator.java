/*
 * Turns an incoming message and its run properties into an outgoing envelope addressed to the
 * chosen target.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;

import java.util.Properties;

public interface AddressCreator {
	
	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties prop ) throws Exception;
	
}
