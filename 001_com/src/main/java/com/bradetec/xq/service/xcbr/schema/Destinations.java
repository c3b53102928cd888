package com.bradetec.xq.service.xcbr.schema;

/**
 * Class Destinations.
 * Where a matching envelope goes: a Destination list, or a RoutingException.
 */
public class Destinations {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _destinationList;
    private com.bradetec.xq.service.xcbr.schema.RoutingException _routingException;


      //----------------/
     //- Constructors -/
    //----------------/

    public Destinations() {
        super();
        this._destinationList = new java.util.ArrayList();
    } //-- com.bradetec.xq.service.xcbr.schema.Destinations()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Adds a destination, in document order.
     * 
     * @param vDestination
     */
    public void addDestination(
            final com.bradetec.xq.service.xcbr.schema.Destination vDestination) {
        this._destinationList.add(vDestination);
    } //-- void addDestination(com.bradetec.xq.service.xcbr.schema.Destination) 

    /**
     * Method getDestination.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the com.bradetec.xq.service.xcbr.schema.Destination at the given index
     */
    public com.bradetec.xq.service.xcbr.schema.Destination getDestination(
            final int index) {
        return (com.bradetec.xq.service.xcbr.schema.Destination) this._destinationList.get(index);
    } //-- com.bradetec.xq.service.xcbr.schema.Destination getDestination(int) 

    /**
     * Method getDestinationCount.
     * 
     * @return the size of this collection
     */
    public int getDestinationCount(
    ) {
        return this._destinationList.size();
    } //-- int getDestinationCount() 

    /**
     * Returns the value of field 'routingException'.
     * 
     * @return the value of field 'routingException'.
     */
    public com.bradetec.xq.service.xcbr.schema.RoutingException getRoutingException(
    ) {
        return this._routingException;
    } //-- com.bradetec.xq.service.xcbr.schema.RoutingException getRoutingException() 

    /**
     * Sets the value of field 'routingException'.
     * 
     * @param routingException the value of field 'routingException'.
     */
    public void setRoutingException(
            final com.bradetec.xq.service.xcbr.schema.RoutingException routingException) {
        this._routingException = routingException;
    } //-- void setRoutingException(com.bradetec.xq.service.xcbr.schema.RoutingException) 

}
