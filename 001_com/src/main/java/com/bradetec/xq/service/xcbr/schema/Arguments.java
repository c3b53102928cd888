package com.bradetec.xq.service.xcbr.schema;

/**
 * Class Arguments.
 * The Argument list of a DistinctRule.
 */
public class Arguments {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _argumentList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Arguments() {
        super();
        this._argumentList = new java.util.ArrayList();
    } //-- com.bradetec.xq.service.xcbr.schema.Arguments()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Adds a argument, in document order.
     * 
     * @param vArgument
     */
    public void addArgument(
            final com.bradetec.xq.service.xcbr.schema.Argument vArgument) {
        this._argumentList.add(vArgument);
    } //-- void addArgument(com.bradetec.xq.service.xcbr.schema.Argument) 

    /**
     * Method getArgument.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the com.bradetec.xq.service.xcbr.schema.Argument at the given index
     */
    public com.bradetec.xq.service.xcbr.schema.Argument getArgument(
            final int index) {
        return (com.bradetec.xq.service.xcbr.schema.Argument) this._argumentList.get(index);
    } //-- com.bradetec.xq.service.xcbr.schema.Argument getArgument(int) 

    /**
     * Method getArgumentCount.
     * 
     * @return the size of this collection
     */
    public int getArgumentCount(
    ) {
        return this._argumentList.size();
    } //-- int getArgumentCount() 

}
