package modelobjects.framework;

/**
 * Defines the interface for all classes that convert model values to views,
 * and vice versa.
 * 
 * @see ViewValueConversionException
 */
public interface ViewValueConverter
{
    /**
     * Converts a view value to a model value.
     * @param viewValue	the view value to be converted
     * @return the model value
     * @exception ViewValueConversionException	if a conversion problem occurs
     */
	public Object viewValueToModel(Object viewValue) throws ViewValueConversionException;
	
    /**
     * Converts a model value to a view value.
     * @param modelValue	the model value to be converted
     * @return the view value
     * @exception ViewValueConversionException	if a conversion problem occurs
     */
	public Object modelValueToView(Object modelValue) throws ViewValueConversionException;

    /**
     * Returns the view values of this converter as strings.
     * @return the view string values
     */
	public String[] getViewStringValues();

	/**
	 * Determines whether this <code>ViewValueConverter</code>
     * supports the {@link #viewValueToModel(Object)} method.
     * 
     * @return <code>true</code> if the converter supports
     * {@link #viewValueToModel(Object)}, <code>false</code>
     * if it does not
     */
    public boolean isViewValueToModelSupported();

    /**
     * Returns the class of the model values translated by this <code>ViewValueConverter</code>.
     * @return the model value <code>Class</code>
     */
    public Class getModelClass();

    /**
     * Returns the class of the view values translated by this <code>ViewValueConverter</code>.
     * @return the view value <code>Class</code>
     */
     public Class getViewClass();
}
