package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQMessage;

/**
 * Container for the XQEndpoint, XQMessage and timeout value required to call each of the EU's.
 * 
 * */
final class SJComponent {
	/**
	 * A plain holder with no validation. timeout_ is 0 until setTimeout is called.
	 */
	private XQEndpoint endpt_;
	private XQMessage msg_;
	private long timeout_;

	public SJComponent() {

	}

	public XQEndpoint getEndpoint() {
		return endpt_;
	}

	public void setEndpoint(XQEndpoint ep) {		
		endpt_ = ep;		
	}

	public XQMessage getMessage() {
		return msg_;
	}

	public void setMessage(XQMessage msg) {
		msg_ = msg;		
	}

	public long getTimeout() {
		return timeout_;
	}	

	public void setTimeout(long to) {
		timeout_ = to;
	}
}
