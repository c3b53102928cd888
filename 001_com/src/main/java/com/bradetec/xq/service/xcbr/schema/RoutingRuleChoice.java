package com.bradetec.xq.service.xcbr.schema;

/**
 * Class RoutingRuleChoice.
 * The choice in a RoutingRule: either a DistinctRule or an Operator.
 */
public class RoutingRuleChoice {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private com.bradetec.xq.service.xcbr.schema.DistinctRule _distinctRule;
    private com.bradetec.xq.service.xcbr.schema.Operator _operator;


      //----------------/
     //- Constructors -/
    //----------------/

    public RoutingRuleChoice() {
        super();
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingRuleChoice()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'distinctRule'.
     * 
     * @return the value of field 'distinctRule'.
     */
    public com.bradetec.xq.service.xcbr.schema.DistinctRule getDistinctRule(
    ) {
        return this._distinctRule;
    } //-- com.bradetec.xq.service.xcbr.schema.DistinctRule getDistinctRule() 

    /**
     * Sets the value of field 'distinctRule'.
     * 
     * @param distinctRule the value of field 'distinctRule'.
     */
    public void setDistinctRule(
            final com.bradetec.xq.service.xcbr.schema.DistinctRule distinctRule) {
        this._distinctRule = distinctRule;
    } //-- void setDistinctRule(com.bradetec.xq.service.xcbr.schema.DistinctRule) 

    /**
     * Returns the value of field 'operator'.
     * 
     * @return the value of field 'operator'.
     */
    public com.bradetec.xq.service.xcbr.schema.Operator getOperator(
    ) {
        return this._operator;
    } //-- com.bradetec.xq.service.xcbr.schema.Operator getOperator() 

    /**
     * Sets the value of field 'operator'.
     * 
     * @param operator the value of field 'operator'.
     */
    public void setOperator(
            final com.bradetec.xq.service.xcbr.schema.Operator operator) {
        this._operator = operator;
    } //-- void setOperator(com.bradetec.xq.service.xcbr.schema.Operator) 

}
