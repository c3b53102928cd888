package com.bradetec.xq.service.xcbr.schema;

/**
 * Class RoutingRule.
 * One rule: a Description, a choice of DistinctRule or Operator, and the Destinations
 * the envelope goes to when the rule matches.
 */
public class RoutingRule {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _description;
    private com.bradetec.xq.service.xcbr.schema.RoutingRuleChoice _routingRuleChoice;
    private com.bradetec.xq.service.xcbr.schema.Destinations _destinations;


      //----------------/
     //- Constructors -/
    //----------------/

    public RoutingRule() {
        super();
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingRule()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'description'.
     */
    public java.lang.String getDescription(
    ) {
        return this._description;
    } //-- java.lang.String getDescription() 

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(
            final java.lang.String description) {
        this._description = description;
    } //-- void setDescription(java.lang.String) 

    /**
     * Returns the value of field 'routingRuleChoice'.
     * 
     * @return the value of field 'routingRuleChoice'.
     */
    public com.bradetec.xq.service.xcbr.schema.RoutingRuleChoice getRoutingRuleChoice(
    ) {
        return this._routingRuleChoice;
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingRuleChoice getRoutingRuleChoice() 

    /**
     * Sets the value of field 'routingRuleChoice'.
     * 
     * @param routingRuleChoice the value of field 'routingRuleChoice'.
     */
    public void setRoutingRuleChoice(
            final com.bradetec.xq.service.xcbr.schema.RoutingRuleChoice routingRuleChoice) {
        this._routingRuleChoice = routingRuleChoice;
    } //-- void setRoutingRuleChoice(com.bradetec.xq.service.xcbr.schema.RoutingRuleChoice) 

    /**
     * Returns the value of field 'destinations'.
     * 
     * @return the value of field 'destinations'.
     */
    public com.bradetec.xq.service.xcbr.schema.Destinations getDestinations(
    ) {
        return this._destinations;
    } //-- com.bradetec.xq.service.xcbr.schema.Destinations getDestinations() 

    /**
     * Sets the value of field 'destinations'.
     * 
     * @param destinations the value of field 'destinations'.
     */
    public void setDestinations(
            final com.bradetec.xq.service.xcbr.schema.Destinations destinations) {
        this._destinations = destinations;
    } //-- void setDestinations(com.bradetec.xq.service.xcbr.schema.Destinations) 

}
