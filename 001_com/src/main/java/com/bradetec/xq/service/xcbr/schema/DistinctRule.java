package com.bradetec.xq.service.xcbr.schema;

/**
 * Class DistinctRule.
 * A single test: its type (XPath, StringProperty, ...) and its Arguments.
 */
public class DistinctRule {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _type;
    private com.bradetec.xq.service.xcbr.schema.Arguments _arguments;


      //----------------/
     //- Constructors -/
    //----------------/

    public DistinctRule() {
        super();
    } //-- com.bradetec.xq.service.xcbr.schema.DistinctRule()


      //-----------/
     //- Methods -/
    //-----------/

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

    /**
     * Returns the value of field 'arguments'.
     * 
     * @return the value of field 'arguments'.
     */
    public com.bradetec.xq.service.xcbr.schema.Arguments getArguments(
    ) {
        return this._arguments;
    } //-- com.bradetec.xq.service.xcbr.schema.Arguments getArguments() 

    /**
     * Sets the value of field 'arguments'.
     * 
     * @param arguments the value of field 'arguments'.
     */
    public void setArguments(
            final com.bradetec.xq.service.xcbr.schema.Arguments arguments) {
        this._arguments = arguments;
    } //-- void setArguments(com.bradetec.xq.service.xcbr.schema.Arguments) 

}
