package modelobjects.framework;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelDescriptor;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.NoSuchAspectException;

/**
 * An EditForm associates a model type, described by a {@link ModelDescriptor}, with a
 * form Component and the {@link ModelEditMediator} that handles the communication between
 * the view and model for the form.
 *
 * <P>Property change, model edit and model edit failure events of the mediator are
 * forwarded to the listeners of the EditForm.
 *
 * @see ModelEditMediator
 */
public class EditForm implements ModelEditListener, ModelEditFailureListener, PropertyChangeListener
{
	private ModelDescriptor modelTypeDesc;

	private Component formComponent;

	private ModelEditMediator modelEditMediator;
	
	private PropertyChangeSupport propertyChangeSupport;

	private VetoableChangeSupport vetoableChangeSupport;

	private ModelEditEventSupport modelEditEventSupport;

	private ModelEditFailureSupport modelEditFailureSupport;
	
	/**
	 * Constructs an EditForm for the specified <code>modelTypeDesc</code>.  The
	 * <code>formComponent</code> argument is the toplevel component associated
	 * with the EditForm, and the <code>modelEditMediator</code> argument is the
	 * <code>ModelEditMediator</code> that edits the model in this form.
	 * 
	 * @param modelTypeDesc
	 * @param formComponent
	 * @param modelEditMediator
	 */
	public EditForm(ModelDescriptor modelTypeDesc, Component formComponent, ModelEditMediator modelEditMediator)
	{
		super();
		this.modelTypeDesc = modelTypeDesc;
		this.formComponent = formComponent;
		// The mediator must not be null, since the constructor calls it right away.
		this.modelEditMediator = modelEditMediator;
		// The support objects must exist before the form registers with the mediator below,
		// because the initial editModelObject(null) call may already fire events into this form's
		// forwarding methods.
		this.propertyChangeSupport = new PropertyChangeSupport(this);
		this.vetoableChangeSupport = new VetoableChangeSupport(this);
		this.modelEditEventSupport = new ModelEditEventSupport(this);
		this.modelEditFailureSupport = new ModelEditFailureSupport(this);
		
		// An EditForm listens to property change events, ModelEdit events, and
		// ModelEditFailure events on its ModelEditMediator and passes them on
		// to its own listeners.
		modelEditMediator.addPropertyChangeListener(this);
		modelEditMediator.addModelEditListener(this);
		modelEditMediator.addModelEditFailureListener(this);
		try {
			// Starts the mediator with no model object. Exceptions are swallowed so construction
			// always completes, and the form's own listener lists are still empty at this point.
			editModelObject(null);
		}
		catch (Exception e) {
			// failures of the initial empty edit are ignored
		}
	}

	/**
	 * Returns the <code>ModelDescriptor</code> associated with this EditForm.
	 * @return the ModelDescriptor for the model that this EditForm edits
	 */
	public ModelDescriptor getModelDescriptor()
	{
		return this.modelTypeDesc;
	}

	/**
	 * Returns the Component that displays this EditForm.
	 *
	 * @return the formComponent of this <code>EditForm</code>
	 */
	public Component getFormComponent()
	{
		return this.formComponent;
	}

	/**
	 * Returns the <code>ModelEditMediator</code> for this EditForm.
	 *
	 * @return the <code>ModelEditMediator</code> associated with this EditForm
	 */
	public ModelEditMediator getModelEditMediator()
	{
		return this.modelEditMediator;
	}
	
	/**
	 * Returns the edit type key of this EditForm's model descriptor.
	 *
	 * @return the edit type key of the model descriptor
	 */
	public Object getEditTypeKey() {
		// Throws NullPointerException if the form was built with a null descriptor, since the
		// constructor does not check it.
		return modelTypeDesc.getEditTypeKey();
	}
    
	/**
	 * Makes <code>modelObjectAdapter</code> the ModelObject whose data is to be edited.
	 * 
	 * @param modelObjectAdapter the ModelObject whose data is to be edited
	 * @exception PropertyVetoException
	 * @exception ViewValueConversionException
	 * @exception NoSuchAspectException
	 */
	public void editModelObject(ModelObjectAdapter modelObjectAdapter) throws PropertyVetoException, ViewValueConversionException, NoSuchAspectException
	{
		this.modelEditMediator.editModelObject(modelObjectAdapter);
	}

	/**
	 * Like {@link #editModelObject(ModelObjectAdapter)} except that the edited
	 * model is treated as a new object.
	 * 
	 * @param modelObjectAdapter the ModelObject whose data is to be edited as a new object
	 * @exception PropertyVetoException
	 * @exception ViewValueConversionException
	 * @exception NoSuchAspectException
	 */
	public void editModelAsNewObject(ModelObjectAdapter modelObjectAdapter) throws PropertyVetoException, ViewValueConversionException, NoSuchAspectException
	{
		this.modelEditMediator.editModelAsNewObject(modelObjectAdapter);
	}

	/**
	 * Discards an in-progress edit.
	 */
	public synchronized void discardEdit()
	{
		// Only this method holds the form's lock, so concurrent discardEdit calls on one form run
		// one at a time, while the other methods here take no lock.
		this.modelEditMediator.discardEdit();
	}

	/**
	 * Returns the ModelObjectAdapter being edited by the ModelEditMediator.
	 * @return the ModelObjectAdapter being edited by the ModelEditMediator
	 */
	public ModelObjectAdapter getModel()
	{
		// Read from the mediator on each call, so the result reflects the mediator's current
		// model, not a value held by the form.
		return this.modelEditMediator.getModel();
	}

	/**
	 * Gets the boolean value indicating whether the ModelObjectAdapter being edited by the
	 * ModelEditMediator will be treated as a new object.
	 * @return <code>true</code> if the ModelObjectAdapter is edited as a new object,
     * <code>false</code> otherwise
     */
	public boolean getEditModelAsNewObject()
	{
		return modelEditMediator.getEditModelAsNewObject();
	}

	/**
	 * Returns <code>true</code> if there are unapplied changes in this EditForm,
	 * <code>false</code> otherwise.
     * @return <code>true</code> if there are unapplied changes,
     * <code>false</code> otherwise
	 */
	public boolean hasUnappliedChanges()
	{
		return modelEditMediator.hasUnappliedChanges();
	}

	/**
	 * Recomputes the editability of the form's view aspects, based on their
	 * {@link EditRule}s.
	 *
	 * @exception NoSuchAspectException
	 */
	public void recomputeEditability() throws NoSuchAspectException
	{
		this.modelEditMediator.recomputeEditability();
	}
	
	/**
	 * Returns the current model value for the {@link ModelAspectId} argument.
	 * @param modelAspectId specifies the aspect whose value is to be returned
	 * @return the current model value for the ModelAspectId
	 * @exception ViewValueConversionException if a conversion problem occurs
	 * @exception NoSuchAspectException if there is no such aspect
	 */
	public Object getCurrentModelAspectValue(ModelAspectId modelAspectId) throws ViewValueConversionException, NoSuchAspectException
	{
		return this.modelEditMediator.getCurrentModelAspectValue(modelAspectId);
	}

	/**
	 * Returns the current view value for the {@link ModelAspectId} argument.
	 * 
	 * @param modelAspectId specifies the aspect whose value is to be returned
     * @return the current view value for the {@link ModelAspectId}
     * @exception ViewValueConversionException if a conversion problem occurs
	 * @exception NoSuchAspectException if there is no such aspect
	 */
	public Object getCurrentViewAspectValue(ModelAspectId modelAspectId) throws ViewValueConversionException, NoSuchAspectException
	{
		return this.modelEditMediator.getCurrentViewAspectValue(modelAspectId);
	}

	/**
	 * Forwards a property change event to this EditForm's PropertyChangeListeners.
	 * @param evt a PropertyChangeEvent object describing the event source and the
	 * property that has changed
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// The received event is passed on as is, so listeners see its original source, not this
		// form. PropertyChangeSupport fires nothing when the old and new values are equal and
		// non-null.
		this.propertyChangeSupport.firePropertyChange(evt);
	}

	/**
	 * Forwards a vetoable change event to this EditForm's VetoableChangeListeners.
	 * @param evt a PropertyChangeEvent object describing the event source and the
	 * property that is to change
	 * @exception PropertyVetoException if a listener vetoes the change
     */
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
	{
		// If a listener vetoes, VetoableChangeSupport notifies the listeners again with the values
		// reverted and then rethrows the PropertyVetoException.
		this.vetoableChangeSupport.fireVetoableChange(evt);
	}


	/**
	 * Forwards a model edit event to this EditForm's ModelEditListeners.
	 *
	 * @param event the event to be fired.
	 */
	public void modelEdited(ModelEditEvent event)
	{
		// The mediator's event object is handed on as received.
		this.modelEditEventSupport.fireModelEdited(event);
	}
	
	/**
	 * Forwards a model creation event to this EditForm's ModelEditListeners.
	 * @param event the event to be fired.
	 */
	public void modelCreated(ModelEditEvent event)
	{
		this.modelEditEventSupport.fireModelCreated(event);
	}
    
    /**
     * Forwards a model deletion event to this EditForm's ModelEditListeners.
     * @param event the event to be fired.
     */
    public void modelDeleted(ModelEditEvent event)
    {
        this.modelEditEventSupport.fireModelDeleted(event);
    }

	/**
	 * Forwards a failure event to this EditForm's ModelEditFailureListeners.
	 *
	 * @param event the event to be fired.
	 */
	public void modelEditFailed(ModelEditFailureEvent event)
	{
		this.modelEditFailureSupport.fireModelEditFailure(event);
	}
	
	/**
	 * Adds a PropertyChangeListener to this EditForm.
	 * @param listener the PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener (PropertyChangeListener listener)
	{
		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a PropertyChangeListener from this EditForm.
	 * @param listener the PropertyChangeListener to be removed
	 */
	public void removePropertyChangeListener (PropertyChangeListener listener)
	{
		this.propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Adds a VetoableChangeListener to this EditForm.
	 * @param listener the VetoableChangeListener to be added
	 */
	public void addVetoableChangeListener(VetoableChangeListener listener)
	{
		this.vetoableChangeSupport.addVetoableChangeListener(listener);
	}
	
	/**
	 * Removes a VetoableChangeListener from this EditForm.
	 * @param listener the VetoableChangeListener to be removed
	 */
	public void removeVetoableChangeListener(VetoableChangeListener listener)
	{
		this.vetoableChangeSupport.removeVetoableChangeListener(listener);
	}
	
	/**
	 * Adds a ModelEditListener to the EditForm.  Events from the EditForm's <code>ModelEditMediator</code>
	 * are forwarded to the <code>EditForm</code>'s <code>ModelEditListener</code>s when
	 * {@link #modelEdited}, {@link #modelCreated}, or {@link #modelDeleted} are called.
	 *
	 * @param listener the ModelEditListener to be added
	 */
	public void addModelEditListener(ModelEditListener listener)
	{
		this.modelEditEventSupport.addModelEditListener(listener);
	}
	
	/**
	 * Removes a ModelEditListener from the EditForm.
	 * @param listener the ModelEditListener to be removed
	 */
	public void removeModelEditListener(ModelEditListener listener)
	{
		this.modelEditEventSupport.removeModelEditListener(listener);
	}

	/**
	 * Adds a <code>ModelEditFailureListener</code> to the EditForm.  Events from the EditForm's <code>ModelEditMediator</code>
	 * are forwarded to the <code>EditForm</code>'s <code>ModelEditFailureListeners</code> when
	 * {@link #modelEditFailed(ModelEditFailureEvent)} is called.
	 * 
	 * @param listener the ModelEditFailureListener to be added
	 */
	public void addModelEditFailureListener(ModelEditFailureListener listener)
	{
		this.modelEditFailureSupport.addModelEditFailureListener(listener);
	}
	
	/**
	 * Removes a ModelEditFailureListener from the EditForm.
	 * @param listener the ModelEditFailureListener to be removed
	 */
	public void removeModelEditFailureListener(ModelEditFailureListener listener)
	{
		this.modelEditFailureSupport.removeModelEditFailureListener(listener);
	}	
}
