package com.bradetec.xq.service.xcbr.schema;

/**
 * Class Operator.
 * An AND or OR over the DistinctRules it holds.
 */
public class Operator {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _type;
    private java.util.ArrayList _distinctRuleList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Operator() {
        super();
        this._distinctRuleList = new java.util.ArrayList();
    } //-- com.bradetec.xq.service.xcbr.schema.Operator()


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
     * Adds a distinctRule, in document order.
     * 
     * @param vDistinctRule
     */
    public void addDistinctRule(
            final com.bradetec.xq.service.xcbr.schema.DistinctRule vDistinctRule) {
        this._distinctRuleList.add(vDistinctRule);
    } //-- void addDistinctRule(com.bradetec.xq.service.xcbr.schema.DistinctRule) 

    /**
     * Method getDistinctRule.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the com.bradetec.xq.service.xcbr.schema.DistinctRule at the given index
     */
    public com.bradetec.xq.service.xcbr.schema.DistinctRule getDistinctRule(
            final int index) {
        return (com.bradetec.xq.service.xcbr.schema.DistinctRule) this._distinctRuleList.get(index);
    } //-- com.bradetec.xq.service.xcbr.schema.DistinctRule getDistinctRule(int) 

    /**
     * Method getDistinctRuleCount.
     * 
     * @return the size of this collection
     */
    public int getDistinctRuleCount(
    ) {
        return this._distinctRuleList.size();
    } //-- int getDistinctRuleCount() 

}
