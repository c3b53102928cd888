package com.bradetec.xq;

import java.util.Iterator;
import java.util.Map;

/**
 * Parameters of various types such as Processing and Metadata
 * parameters.
 */
public interface XQParameters extends XQCloneable
{

    /**
     * Retrieves the value of the parameter in an String format.
     *
     * @param  name  name of the parameter
     * @param  type  type of the parameter
     *
     * @return     value of the parameter as a String if the parameter has been set and null otherwise
     * @see XQParameterType
     */
    String getParameter(String name, int type);

    /**
     * Retrieves the value of the parameter in an int format.
     *
     * @param  name  name of the parameter
     * @param type type of the parameter
     *
     * @exception   XQServiceException  if the conversion to in is
     * not possible or the paramter name is not valid
     *
     * @return the value of the parameter as a int
     * @see XQParameterType
     */
    int getIntParameter(String name, int type )       throws XQServiceException;


    /**
     * Retrieves the value of the parameter in an short format.
     *
     * @param  name  name of the parameter
     * @param type type of the parameter
     *
     * @exception   XQServiceException  if the conversion to in is
     * not possible or the paramter name is not valid
     *
     * @return the value of the parameter as a short
     * @see XQParameterType
     */
    short getShortParameter(String name, int type)       throws XQServiceException;

    /**
     * Retrieves the value of the parameter in an long format.
     *
     * @param  name  name of the parameter
     * @param type type of the parameter
     *
     * @exception   XQServiceException  if the conversion to in is
     * not possible or the paramter name is not valid
     *
     * @return the value of the parameter as a long
     * @see XQParameterType
     */
    long getLongParameter(String name, int type)       throws XQServiceException;

    /**
     * Retrieves the value of the parameter in an double format.
     *
     * @param  name  name of the parameter
     * @param type type of the parameter
     *
     * @exception   XQServiceException  if the conversion to in is
     * not possible or the paramter name is not valid
     *
     * @return the value of the parameter as a double
     * @see XQParameterType
     */
    double getDoubleParameter(String name, int type)       throws XQServiceException;
    /**
     * Retrieves the value of the parameter in an float format.
     *
     * @param  name  name of the parameter
     * @param type type of the parameter
     *
     * @exception   XQServiceException  if the conversion to in is
     * not possible or the paramter name is not valid
     *
     * @return the value of the parameter as a float
     * @see XQParameterType
     */
    float getFloatParameter(String name, int type)       throws XQServiceException;

    /**
     * Retrieves the value of the parameter in an byte format.
     *
     * @param  name  name of the parameter
     * @param type type of the parameter
     *
     * @exception   XQServiceException  if the conversion to in is
	 * not possible or the paramter name is not valid
     *
     * @return the value of the parameter as a byte
     * @see XQParameterType
     */
    byte getByteParameter(String name, int type)       throws XQServiceException;


    /**
     * Retrieves the value of the parameter in an boolean format.
     *
     * @param  name  name of the parameter
     * @param type type of the parameter
     *
     * @return the value of the parameter as a boolean
     * @see XQParameterType
     */
    boolean getBooleanParameter(String name, int type)       throws XQServiceException;

    /**
     * Retrieves the value of the parameter in an String format. If the parameter
     * is not found or the value is null, then the default value is assumed as
     * the value for the parameter.
     *
     * @param  name  name of the parameter
     * @param  type  type of the parameter
     * @param  defaultValue  value to be used if parameter is not found.
     *
     * @return     value of the parameter as a String if the parameter has been set and null otherwise
     * @see XQParameterType
     *
     */
    String getParameter(String name, int type, String defaultValue);


    /**
     * Returns the value of the parameter as an object
     *
     * @param name name of the paramter
     * @param type type of the parameter
     *
     * @return the value of the parameter or null if there isnt a value
     */
    Object getParameterObject(String name, int type);

    /**
     * Returns the value of the parameter as an object and the default
     * value if there's no value for the parameter
     *
     * @param name name of the paramter
     * @param type type of the parameter
     * @param defaultVal Default value for the parameter
     *
     * @return the value of the parameter or the default value
     */
    Object getParameterObject(String name, int type, Object defaultVal);

    /**
     * Returns a XQParameterInfo object
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     *
     * @return     XQParameterInfo object
     *
     */
    XQParameterInfo setParameter(String name,  int type , String  value);


    /**
     * Sets the integer value of a parameter to be accessed by the object and maybe the container.
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value int paramter value
     *
     * @return     XQParameterInfo object
     */
    XQParameterInfo setIntParameter(String name, int type, int value);


    /**
     * Sets the short value of a parameter to be accessed by the object and maybe the container.
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value short paramter value
     *
     * @return     XQParameterInfo object
     */
    XQParameterInfo setShortParameter(String name, int type, short value);



    /**
     * Sets the long value of a parameter to be accessed by the object and maybe the container.
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value long paramter value
     *
     * @return     XQParameterInfo object
     */
    XQParameterInfo setLongParameter(String name, int type, long value);




    /**
     * Sets the double value of a parameter to be accessed by the object and maybe the container.
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value double paramter value
     *
     * @return     XQParameterInfo object
     */
    XQParameterInfo setDoubleParameter(String name, int type, double value);



    /**
     * Sets the float value of a parameter to be accessed by the object and maybe the container.
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value float paramter value
     *
     * @return     XQParameterInfo object
     */
    XQParameterInfo setFloatParameter(String name, int type, float value);



    /**
     * Sets the byte value of a parameter to be accessed by the object and maybe the container.
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value byte paramter value
     *
     * @return     XQParameterInfo object
     */
    XQParameterInfo setByteParameter(String name, int type, byte value);

    /**
     * Sets the boolean value of a parameter to be accessed by the object and maybe the container.
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value boolean paramter value
     *
     * @return     XQParameterInfo object
     */
    XQParameterInfo setBooleanParameter(String name, int type, boolean value);

    /**
     * Sets the value and refeneced value of a parameter to be accessed by the object and maybe the container.
     * It is possible that the REF may not make sense for certain container types depending on whether or
     * not a ref paramter can be made for that specific container
     *
     * @param     name  name of the parameter.
     * @param     type  type of parameter
     * @param     value  String paramter value
     * @param     ref  Node which holds that value of the value of the paramter
     *
     * @return     XQParameterInfo object
     *
     */
    XQParameterInfo setParameter(String name, int type, String value, String ref);




    /**
     * Sets a parameter object for the defined parameter
     *
     * @param name  name of the parameter
     * @param type type of the paramter
     * @param value value of the paramter
     *
     * @return XQParameterInfo object
     *
     */
    XQParameterInfo setParameterObject(
		    String name, 
		    int type, 
		    Object value);




    /**
     * Sets a parameter object for the defined parameter
     *
     * @param name  name of the parameter
     * @param type type of the paramter
     * @param value value of the paramter
     *
     * @return XQParameterInfo object
     *
     */
    XQParameterInfo setParameterObject(
		    String name, 
		    int type, 
		    Object value,
		    String ref);
      






    /**
     * Returns the names of all the parameters in the table. 
     *
     * @param    type  type of parameter
     *
     * @return  an iterator with names of all objects contained in this parameter table of the specified type.
     *
     */
    Iterator getNames(int type);


    /**
     * Returns the XQParameterInfo for the corresponding type and name
     *
     * @param    name  name of the parameter
     * @param    type  type of parameter
     *
     * @return  the XQParameterInfo for the corresponding type and name
     *
     */
    XQParameterInfo getInfo(String name, int type);


    /**
     * Returns all the XQParameterInfo objects for the requested type
     * 
     * @param    type  type of parameter
     *
     * @return     iterator of XQParameterInfo objects for the respective type.
     *
     */
    Iterator getAllInfo(int type);

    
    /**
     *  Returns a Map containing all the parameters
     *
     * @return map
     *
     */
    Map getAllInfo();



    /**
     *    Returns true if  there is a  parameter by the defined
     *  name and type
     *    @param    name  name of the parameter
     *    @param     type  type of parameter
     *    @return boolean value
     *
     */
    boolean containsParameter(String name, int type);


    /**
     *   Set the parent paramter table.
     *
     *   @param parent Parent XQParmaters object
     *
     */
    void setParent(XQParameters parent); 

    
    
    /**
     * Removes a parameter
     *
     * @param name name of the parameter to be removed
     * @param type type of the paramter
     */
    void removeParameter(String name, int type);
    
    
    /**
     * removes all the parameters and their contents all parameter values
     */
    void removeAllParameters(); 

}
