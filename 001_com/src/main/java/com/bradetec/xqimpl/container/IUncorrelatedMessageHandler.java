package com.bradetec.xqimpl.container;

import com.bradetec.xq.XQMessage;

/**
 * Receives a message that arrived on a registered endpoint without a listener for its
 * correlation key.
 */
public interface IUncorrelatedMessageHandler
{
	public void onUncorrelatedMessage(String endpointName, Object key, XQMessage message);
}
