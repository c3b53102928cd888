/*
 * Listener that receives a ThreadEvent when a thread starts and when it completes.
 */
package modelobjects.framework.threads;

import java.util.EventListener;

public interface ThreadEventListener extends EventListener {
	void threadStarted(ThreadEvent event);
	void threadCompleted(ThreadEvent event);
}
