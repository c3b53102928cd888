/*
 * Collects a fixed number of correlated reply messages and lets another thread block until they
 * have all arrived. The caller sets the expected count, then onMessage stores each reply and, on
 * the last one, marks the handler finished and wakes any waiter. The waiter calls waitForComplete
 * and then reads getResult. The completion flag and waiting flag are shared with the waiting
 * thread under the object's monitor.
 */
package com.bradetec.xq.service.asynch;

import com.bradetec.xq.XQEndpointException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

public class AXQMessageHandler implements IAXQMessageHandler {

	/**
	 * Counts down the replies still expected; it must be set to a positive value before the first
	 * message, since the result array is sized from it.
	 */
	private int	m_messageCount = -1;
	private boolean m_isFinished = false;
	private XQEndpointException m_endPointException = null;
	private boolean				m_timedOut = false;
	private boolean				m_firstInvocation = true;
	private boolean				m_waiting = false;
	private XQMessage[]			m_result = null;

	public boolean isComplete() {
		return m_isFinished;
	}
	
	public void setMessageCount(int messageCount) {
		m_messageCount = messageCount;
	}

	public int getMessageCount() {
		return m_messageCount;
	}

	public void onMessage(XQMessage message) throws XQServiceException {
		if (m_firstInvocation == true) {
			// The array is sized lazily on the first reply, so the count that setMessageCount set
			// last is the one that counts.
			m_result = new XQMessage[m_messageCount];
			m_firstInvocation = false;
		}

		// Fills from the start, so results come out in arrival order: with a count of 3,
		// messages land at indices 0, 1, then 2.
		m_result[m_result.length - m_messageCount--] = message;
		
		if (m_messageCount == 0) {
			finished();
		}
	}

	public boolean hadError () {
		return (m_endPointException != null) ? true : false;
	}
	
	public XQEndpointException getException() {
		return m_endPointException;
	}
	
	public boolean timedOut()
	{
		return m_timedOut;
	}

	public XQMessage[] getResult() {
		return m_result;
	}

	private void finished() {
		// Notifies only if a thread already entered wait; a waiter arriving later sees
		// m_isFinished under the same lock and returns at once.
		synchronized(this) {
			
			m_isFinished = true;
			if (m_waiting)
				notify();
		}
	}

	public void waitForComplete(long timeout) {
		
		// A timeout of -1 means wait with no limit.
		if (timeout == -1)
			waitForComplete();
		else {
			synchronized(this) {
				if (!m_isFinished) {
					m_waiting = true;
					try { 
						// Returns after the timeout even if not all replies came; the caller must
						// check isComplete.
						wait(timeout);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	public void waitForComplete() {
		synchronized(this) {
			if (!m_isFinished) {
				m_waiting = true;
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	static long nextId = 0;
	
	/**
	 * Hands out increasing ids starting at 0, shared by all instances; synchronized so two threads
	 * never get the same id.
	 */
	static synchronized long createHandler() {
		return nextId++;
	}
}
