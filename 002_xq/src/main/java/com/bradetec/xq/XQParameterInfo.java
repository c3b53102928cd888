package com.bradetec.xq;

/**
 * Contains metadata about a parameter.
 */
public interface XQParameterInfo extends XQCloneable
{

    /**
     * Returns the name of the parameter
     *
     * @return name of the parameter
     */
    String getName();

    /**
     * Returns the type of the parameter
     *
     * @return type of the parameter
     */
    int getType();


    /**
     * Returns a reference to this parameter
     *
     * @return reference of the parameter
     */
    String getRef();

   



	/**
     * Returns the value of the parameter as a String
     * @return the value of the parameter, or null if it doesn't have one
     */
    String getValue();


	/**
     * Returns the value of the parameter as an Object
	 *
     * @return the value of the parameter or null if it doesn't have one
     */
    Object getValueObject();


    /**
     * Returns true if this parameter has a value
     *
     * @return a boolean indicating if the parameter has a value
     */
    boolean hasValue();    
}
