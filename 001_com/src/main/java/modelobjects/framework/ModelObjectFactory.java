package modelobjects.framework;

/**
 * Defines the interface for all objects that create model objects dynamically.
 */
public interface ModelObjectFactory
{
	/**
	 * Creates a new model object.
	 *
	 * @return the model object created
	 * @exception IllegalAccessException
	 * @exception InstantiationException
	 * @exception ExceptionInInitializerError
	 */
	public Object createNewInstance() throws InstantiationException, IllegalAccessException, ExceptionInInitializerError;
	
    /**
     * Returns the <code>Class</code> of the model objects created by this factory.
     *
     * @return the Class of the objects created by {@link #createNewInstance()}
     */
    public Class getModelObjectType();
    
    /**
     * Returns whether creation by this factory is interactive. This interface sets no further
     * contract, so implementations and callers decide what that means.
     */
    public boolean isCreationInteractive();
}
