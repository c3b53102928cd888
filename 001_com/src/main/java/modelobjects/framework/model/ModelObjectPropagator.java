package modelobjects.framework.model;

/**
 * An interface implemented by a policy that propagates edits, creations and
 * deletions of model objects. If propagation fails,
 * a ModelPropagationException is thrown.
 * 
 *  @see ModelObjectAdapter
 */
public interface ModelObjectPropagator
{
    /**
     * Propagates an edit of the model object.
     *
     * @exception ModelPropagationException propagation cannot take place
     */
    public void propagateModelEdit(ModelObjectAdapter modelObjectAdapter) throws ModelPropagationException;
    
    /**
     * Propagates the creation of the model object.
     *
     * @exception ModelPropagationException propagation cannot take place
     */
    public void propagateModelCreation(ModelObjectAdapter modelObjectAdapter) throws ModelPropagationException;
    
    /**
     * Propagates the deletion of the model object.
     *
     * @exception ModelPropagationException propagation cannot take place
     */
    public void propagateModelDeletion(ModelObjectAdapter modelObjectAdapter) throws ModelPropagationException;
}
