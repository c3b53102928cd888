package com.bradetec.xq.service.xcbr.schema;

/**
 * Class RoutingException.
 * The exception a rule raises instead of routing: the exception class name and
 * its message. A plain bean, not a Throwable.
 */
public class RoutingException {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _clazz;
    private java.lang.String _message;


      //----------------/
     //- Constructors -/
    //----------------/

    public RoutingException() {
        super();
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingException()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'clazz'.
     * 
     * @return the value of field 'clazz'.
     */
    public java.lang.String getClazz(
    ) {
        return this._clazz;
    } //-- java.lang.String getClazz() 

    /**
     * Sets the value of field 'clazz'.
     * 
     * @param clazz the value of field 'clazz'.
     */
    public void setClazz(
            final java.lang.String clazz) {
        this._clazz = clazz;
    } //-- void setClazz(java.lang.String) 

    /**
     * Returns the value of field 'message'.
     * 
     * @return the value of field 'message'.
     */
    public java.lang.String getMessage(
    ) {
        return this._message;
    } //-- java.lang.String getMessage() 

    /**
     * Sets the value of field 'message'.
     * 
     * @param message the value of field 'message'.
     */
    public void setMessage(
            final java.lang.String message) {
        this._message = message;
    } //-- void setMessage(java.lang.String) 

}
