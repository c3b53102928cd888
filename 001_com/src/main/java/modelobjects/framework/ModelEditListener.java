package modelobjects.framework;

import java.util.EventListener;

/**
 * Defines the interface implemented by objects that consume
 * and process <code>ModelEditEvent</code>s.
 */
public interface ModelEditListener extends EventListener
{
	/**
	 * Processes a <code>ModelEditEvent</code> to handle an edit to its model.
	 * @param event	the event to be processed
	 */
	public void modelEdited(ModelEditEvent event) throws ModelEditException;
	
	/**
	 * Processes a <code>ModelEditEvent</code> to handle the creation of a new model object.
	 * @param event	the event to be processed
	 */
	public void modelCreated(ModelEditEvent event) throws ModelEditException;
    
    /**
     * Processes a <code>ModelEditEvent</code> to handle the deletion of an existing model object.
     * @param event the event to be processed
     */
    public void modelDeleted(ModelEditEvent event) throws ModelEditException;
}
