package modelobjects.framework.model;

/**
 * An interface implemented by a policy that determines whether an edit, creation
 * or deletion of a model object is allowed to proceed.
 *
 *  @see ModelObjectAdapter
 *  @see ModelObjectPropagator
 */
public interface ModelObjectValidator
{
    /**
     * Validates an edit of the model object.
     *
     * @exception ModelValidationException the edit is not valid
     */
    public void validateModelEdit(ModelObjectAdapter modelObjectAdapter) throws ModelValidationException;
    
    /**
     * Validates the creation of the model object.
     *
     * @exception ModelValidationException the creation is not valid
     */
    public void validateModelCreation(ModelObjectAdapter modelObjectAdapter) throws ModelValidationException;
    
    /**
     * Validates the deletion of the model object.
     *
     * @exception ModelValidationException the deletion is not valid
     */
    public void validateModelDeletion(ModelObjectAdapter modelObjectAdapter) throws ModelValidationException;
}
