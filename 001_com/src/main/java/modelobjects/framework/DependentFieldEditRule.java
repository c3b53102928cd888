package modelobjects.framework;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modelobjects.framework.model.ModelAspectId;

/**
 * An EditRule that makes a view aspect editable only when another aspect
 * has a particular value, or one of a set of possible values.
 */
public class DependentFieldEditRule extends EditRule implements ChangeListener
{

    private ModelEditMediator editMediator;

    private ModelAspectId dependsOnAspectId;

    private Object dependsOnAspectValue;

    private boolean singleValue;

    private ViewAspectAdapter dependsOnViewAspectAdapter;

    private boolean useViewAspectAdapter;

    /**
     * Constructs an EditRule for a view aspect that is editable only when
     * another aspect has a particular value. Although the other aspect
     * may be either a view aspect or a model aspect, generally it will
     * be a view aspect.
     * @param editMediator must be the same ModelEditMediator using this rule
     * @param dependsOnAspectId
     * @param dependsOnAspectValue
     */
    public DependentFieldEditRule(ModelEditMediator editMediator, ModelAspectId dependsOnAspectId, Object dependsOnAspectValue)
    {
        this(editMediator, dependsOnAspectId, dependsOnAspectValue, true);
    }


    /**
     * Constructs an EditRule for a view aspect that is editable only when
     * another aspect has a particular set of possible values. Although the
     * other aspect may be either a view aspect or a model aspect,
     * generally it will be a view aspect.
     * @param editMediator must be the same ModelEditMediator using this rule
     * @param dependsOnAspectId
     * @param dependsOnAspectValues
     */
    public DependentFieldEditRule(ModelEditMediator editMediator, ModelAspectId dependsOnAspectId, Object[] dependsOnAspectValues)
    {
        // The array goes into the same Object field as a single value; singleValue false tells
        // isEditableInEditor to cast it back to Object[].
        this(editMediator, dependsOnAspectId, dependsOnAspectValues, false);
    }


    /**
     * Constructs an EditRule for a view aspect that is editable only when
     * another aspect has a particular value (or set of possible values). The boolean flag
     * <code>singleValue</code> is <code>true</code> if the third argument
     * is a single expected value; it is <code>false</code> if the third
     * argument is a set of possible values, any one of which will cause
     * the field to be editable.
     */
    private DependentFieldEditRule(ModelEditMediator editMediator, ModelAspectId dependsOnAspectId
    , Object dependsOnAspectValue, boolean singleValue)
    {
        this.editMediator = editMediator;
        this.dependsOnAspectId = dependsOnAspectId;
        this.dependsOnAspectValue = dependsOnAspectValue;
        this.singleValue = singleValue;

        // The ViewAspectAdapter for the aspect this rule depends on is looked up
        // lazily in "isEditableInEditor()"; until that lookup fails, try to use it.
        this.useViewAspectAdapter = true;
    }

    /**
     * Called when the view aspect this rule depends on changes; recomputes
     * editability through {@link ModelEditMediator#recomputeEditability()}.
     */
    public void stateChanged(ChangeEvent changeEvent) {
        editMediator.recomputeEditability();
    }

    /**
     * Returns true when the depended-on aspect's current value equals the expected value, or any
     * of the expected values. Null matches null, and any exception while reading the value gives
     * false.
     */
    public boolean isEditableInEditor(ViewAspectAdapter aspectAdapter, ModelEditMediator editMediator)
    {
        // A rule belongs to one mediator, since it registers itself with that mediator's adapter
        // and asks only that mediator to recompute editability.
        if (editMediator != this.editMediator)
            throw new IllegalArgumentException("wrong ModelEditMediator");
        // The lookup repeats only until it resolves: a found adapter is kept, and a missing one
        // clears useViewAspectAdapter so the model is read on every later call.
        if (this.dependsOnViewAspectAdapter == null && this.useViewAspectAdapter) {
            this.dependsOnViewAspectAdapter = this.editMediator.getViewAspectAdapter(this.dependsOnAspectId);
            if (this.dependsOnViewAspectAdapter != null) {
                // Registered once, because the adapter field is no longer null on later calls.
                this.dependsOnViewAspectAdapter.addChangeListener(this);
            }
            else {
                // No ViewAspectAdapter found: don't look it up again, use the model instead.
                this.useViewAspectAdapter = false;
            }
        }
        try {
            Object aspectValue = ((this.dependsOnViewAspectAdapter == null)
                ? this.editMediator.getModel().getAspectValue(this.dependsOnAspectId)
                : this.dependsOnViewAspectAdapter.getModelAspectValue());
            if (this.singleValue) {
                // The identity test also covers both values being null, where equals cannot be
                // called.
                return ( (this.dependsOnAspectValue == aspectValue) || (this.dependsOnAspectValue != null && this.dependsOnAspectValue.equals(aspectValue)) );
            } else {
                // An empty array never matches, so the field is then never editable; a null
                // element matches a null aspect value.
                Object[] possibleValues = (Object[]) this.dependsOnAspectValue;
                for (int i = 0; i < possibleValues.length; i++) {
                    Object possibleValue = possibleValues[i];
                    if ( (possibleValue == aspectValue) || (possibleValue != null && possibleValue.equals(aspectValue)) ) return true;
                }
                return false;
            }
        }
        catch (Exception e) {
            // If the dependency can't be evaluated, the field is not editable.
            return false;
        }
    }
}
