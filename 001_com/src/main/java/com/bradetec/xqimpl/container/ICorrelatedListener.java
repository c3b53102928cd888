package com.bradetec.xqimpl.container;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

/**
 * Receives the messages that arrive on a registered endpoint for one correlation id.
 */
public interface ICorrelatedListener
{
	public void onMessage(XQMessage message) throws XQServiceException;
}
