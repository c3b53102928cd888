package com.bradetec.xq.service.xcbr.schema;

/**
 * Class Namespace.
 * A namespace prefix and its URI.
 */
public class Namespace {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _prefix;
    private java.lang.String _URI;


      //----------------/
     //- Constructors -/
    //----------------/

    public Namespace() {
        super();
    } //-- com.bradetec.xq.service.xcbr.schema.Namespace()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'prefix'.
     * 
     * @return the value of field 'prefix'.
     */
    public java.lang.String getPrefix(
    ) {
        return this._prefix;
    } //-- java.lang.String getPrefix() 

    /**
     * Sets the value of field 'prefix'.
     * 
     * @param prefix the value of field 'prefix'.
     */
    public void setPrefix(
            final java.lang.String prefix) {
        this._prefix = prefix;
    } //-- void setPrefix(java.lang.String) 

    /**
     * Returns the value of field 'URI'.
     * 
     * @return the value of field 'URI'.
     */
    public java.lang.String getURI(
    ) {
        return this._URI;
    } //-- java.lang.String getURI() 

    /**
     * Sets the value of field 'URI'.
     * 
     * @param URI the value of field 'URI'.
     */
    public void setURI(
            final java.lang.String URI) {
        this._URI = URI;
    } //-- void setURI(java.lang.String) 

}
