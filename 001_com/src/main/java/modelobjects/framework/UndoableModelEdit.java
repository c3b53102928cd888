/*
 * Pairs an undo manager, named by its presentation name, with the adapter of the model object
 * whose edit it records, so callers can later find which object an undo or redo concerns.
 */
package modelobjects.framework;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.util.undo.PresentableUndoManager;

/**
 * An undoable edit of a model object, identified by its ModelObjectAdapter.
 */
public class UndoableModelEdit extends PresentableUndoManager
{
    private String presentationName;

    /**
     * The adapter passed to the constructor, stored without any null check and returned unchanged
     * by getModelObjectAdapter.
     */
    private ModelObjectAdapter modelObjectAdapter;

    public UndoableModelEdit(String presentationName, ModelObjectAdapter modelObjectAdapter)
    {
        super(presentationName);
        this.presentationName = presentationName;
        this.modelObjectAdapter = modelObjectAdapter;
    }

    public ModelObjectAdapter getModelObjectAdapter()
    {
        return modelObjectAdapter;
    }
}
