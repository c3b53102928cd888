/*
 * Turns the configured input message into an array of output messages.
 */
package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQServiceException;

public interface MessageSplitter {
	public XQMessage[] split() throws XQMessageException, XQServiceException;
}
