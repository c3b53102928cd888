package com.bradetec.xq.service.xcbr.schema;

/**
 * Class Destination.
 * A destination by name and type (Endpoint, Service, Process, ...).
 */
public class Destination {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _name;
    private java.lang.String _type;


      //----------------/
     //- Constructors -/
    //----------------/

    public Destination() {
        super();
    } //-- com.bradetec.xq.service.xcbr.schema.Destination()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName(
    ) {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name) {
        this._name = name;
    } //-- void setName(java.lang.String) 

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'type'.
     */
    public java.lang.String getType(
    ) {
        return this._type;
    } //-- java.lang.String getType() 

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(
            final java.lang.String type) {
        this._type = type;
    } //-- void setType(java.lang.String) 

}
