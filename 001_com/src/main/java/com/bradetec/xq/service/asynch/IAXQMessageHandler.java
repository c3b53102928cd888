package com.bradetec.xq.service.asynch;

import com.bradetec.xq.XQEndpointException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xqimpl.container.ICorrelatedListener;

/**
 * Collects a fixed number of correlated messages. The count must be set before any arrive.
 */
public interface IAXQMessageHandler extends ICorrelatedListener {

	public void setMessageCount(int messageCount);

	public boolean isComplete();

	public XQEndpointException getException();

	// True if got an error
	public boolean hadError();

	// True if we timed out
	public boolean timedOut();

	// wait for complete, timeout after the stated number of milliseconds
	public void waitForComplete(long timeout);

	/**
	 * Blocks with no time limit until complete.
	 */
	public void waitForComplete();

	public XQMessage[] getResult();

}
