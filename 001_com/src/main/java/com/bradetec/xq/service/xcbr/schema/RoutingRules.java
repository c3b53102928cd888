package com.bradetec.xq.service.xcbr.schema;

/**
 * Class RoutingRules.
 * The root of a rule set: its version and evaluation mode, a Note, the Namespaces, the
 * RoutingRule list and the default Destinations. Read by Castor through RoutingRulesDescriptor;
 * the classes below it are described by the mapping file next to this class.
 */
public class RoutingRules {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _xcbrVersion;
    private java.lang.String _processType;
    private java.lang.String _xcbrEvaluationMode;
    private java.lang.String _note;
    private com.bradetec.xq.service.xcbr.schema.Namespaces _namespaces;
    private java.util.ArrayList _routingRuleList;
    private com.bradetec.xq.service.xcbr.schema.Destinations _destinations;

    /**
     * Castor mapping for the classes that have no descriptor of their own.
     */
    private static final java.lang.String MAPPING = "mapping.xml";


      //----------------/
     //- Constructors -/
    //----------------/

    public RoutingRules() {
        super();
        this._routingRuleList = new java.util.ArrayList();
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingRules()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Adds a routingRule, in document order.
     * 
     * @param vRoutingRule
     */
    public void addRoutingRule(
            final com.bradetec.xq.service.xcbr.schema.RoutingRule vRoutingRule) {
        this._routingRuleList.add(vRoutingRule);
    } //-- void addRoutingRule(com.bradetec.xq.service.xcbr.schema.RoutingRule) 

    public com.bradetec.xq.service.xcbr.schema.Destinations getDestinations(
    ) {
        return this._destinations;
    } //-- com.bradetec.xq.service.xcbr.schema.Destinations getDestinations() 

    public com.bradetec.xq.service.xcbr.schema.Namespaces getNamespaces(
    ) {
        return this._namespaces;
    } //-- com.bradetec.xq.service.xcbr.schema.Namespaces getNamespaces() 

    public java.lang.String getNote(
    ) {
        return this._note;
    } //-- java.lang.String getNote() 

    public java.lang.String getProcessType(
    ) {
        return this._processType;
    } //-- java.lang.String getProcessType() 

    /**
     * Method getRoutingRule.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the RoutingRule at the given index
     */
    public com.bradetec.xq.service.xcbr.schema.RoutingRule getRoutingRule(
            final int index) {
        return (com.bradetec.xq.service.xcbr.schema.RoutingRule) this._routingRuleList.get(index);
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingRule getRoutingRule(int) 

    /**
     * Method getRoutingRule.
     * 
     * @return this collection as an Array
     */
    public com.bradetec.xq.service.xcbr.schema.RoutingRule[] getRoutingRule(
    ) {
        return (com.bradetec.xq.service.xcbr.schema.RoutingRule[]) this._routingRuleList.toArray(new com.bradetec.xq.service.xcbr.schema.RoutingRule[this._routingRuleList.size()]);
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingRule[] getRoutingRule() 

    public int getRoutingRuleCount(
    ) {
        return this._routingRuleList.size();
    } //-- int getRoutingRuleCount() 

    public java.lang.String getXcbrEvaluationMode(
    ) {
        return this._xcbrEvaluationMode;
    } //-- java.lang.String getXcbrEvaluationMode() 

    public java.lang.String getXcbrVersion(
    ) {
        return this._xcbrVersion;
    } //-- java.lang.String getXcbrVersion() 

    public void setDestinations(
            final com.bradetec.xq.service.xcbr.schema.Destinations destinations) {
        this._destinations = destinations;
    } //-- void setDestinations(com.bradetec.xq.service.xcbr.schema.Destinations) 

    public void setNamespaces(
            final com.bradetec.xq.service.xcbr.schema.Namespaces namespaces) {
        this._namespaces = namespaces;
    } //-- void setNamespaces(com.bradetec.xq.service.xcbr.schema.Namespaces) 

    public void setNote(
            final java.lang.String note) {
        this._note = note;
    } //-- void setNote(java.lang.String) 

    public void setProcessType(
            final java.lang.String processType) {
        this._processType = processType;
    } //-- void setProcessType(java.lang.String) 

    public void setXcbrEvaluationMode(
            final java.lang.String xcbrEvaluationMode) {
        this._xcbrEvaluationMode = xcbrEvaluationMode;
    } //-- void setXcbrEvaluationMode(java.lang.String) 

    public void setXcbrVersion(
            final java.lang.String xcbrVersion) {
        this._xcbrVersion = xcbrVersion;
    } //-- void setXcbrVersion(java.lang.String) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.mapping.MappingException if the
     * mapping file is not a valid mapping
     * @throws java.io.IOException if the mapping file cannot be read
     * @return the unmarshaled
     * com.bradetec.xq.service.xcbr.schema.RoutingRules
     */
    public static java.lang.Object unmarshal(
            final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException, org.exolab.castor.mapping.MappingException, java.io.IOException
    {
        org.exolab.castor.mapping.Mapping mapping = new org.exolab.castor.mapping.Mapping();
        mapping.loadMapping(RoutingRules.class.getResource(MAPPING));
        org.exolab.castor.xml.Unmarshaller unmarshaller = new org.exolab.castor.xml.Unmarshaller(RoutingRules.class);
        unmarshaller.setMapping(mapping);
        return unmarshaller.unmarshal(reader);
    } //-- java.lang.Object unmarshal(java.io.Reader) 

}
