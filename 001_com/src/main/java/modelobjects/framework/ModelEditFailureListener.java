package modelobjects.framework;

import java.util.EventListener;

/**
 * Defines the interface implemented by objects that consume
 * and process <code>ModelEditFailureEvent</code>s.
 */
public interface ModelEditFailureListener extends EventListener
{
	/**
	 * Processes a <code>ModelEditFailureEvent</code>.
	 * @param event	the event to be processed
	 */
	public void modelEditFailed(ModelEditFailureEvent event);
}
