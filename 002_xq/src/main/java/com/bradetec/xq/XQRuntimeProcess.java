package com.bradetec.xq;

import java.util.Iterator;

/**
 * Container for process related information for the current service. Items such as RME, fault 
 * address and exit endpoints of this current process may all be fetched using the methods 
 * within this class.
 */

/*

  attributes managed through this interface are one of which are inputs
  to the RME process. Some of which are inputs from the container. These can 
  be changed at run time. When the changes are changed, these attributes will 
  be reflected onto the process, and not for the next sub-process, or steps.
  
*/

public interface XQRuntimeProcess
{

    /**
     * return the RME address of the current service
     * @return RME address.
     */
    XQAddress getRMEAddress();
    

    /**
     * Optionally set a separate RME here. This should be done before calling sendAndForget
     * Results in a NOP for sendAndWaitResponse
     */
    void setRMEAddress(XQAddress addr);


    /**
     * return the fault address for the current service.
     * @return fault address.
     */
    XQAddress getFaultAddress();


    /**
     * Optionally set a separate fault address here. This should be done before calling sendAndForget
     * Results in a NOP for sendAndWaitResponse
     */
    void setFaultAddress(XQAddress addr);


    /**
     * return the Event address for the current service.
     * @return Event address.
     */
    XQAddress getEventAddress();


    /**
     * Optionally set a separate event address here. 
     * Current XQProcess event process will be used by default.
     */
    void setEventAddress(XQAddress addr);


    /**
     * return the unique tracking ID for the associated service.
     *
     * Value will typically be a string identifying a single
     * chain of related XQMessages.  Can be used for correlation of appropriate events
     *
     * @return tracking ID.
     */
    String getTrackingID();


    /**
     * sets a unique tracking ID for the associated service.
     */
    void setTrackingID(String id);


    /**
     * return the event tracking level for the associated service.
     *
     * Tracking level will typically be a numeric value indicating the level
	 * of event reporting required for a specific set of events.
     *
     * @return event tracking level.
     */
    int getTrackingLevel();


    /**
     * sets a event tracking level for the associated service.
     */
    void setTrackingLevel(int level);


    /**
     * returns the time to live for the process for the requested service.
     * @see XQRuntimeProcess
     * @return time to live..
     */
    long getTTL();

    /**
     *  Set Time to live in secs for the current process
     */
    void setTTL(long ttlSecs);


    /**
     *  Returns the current process step name as defined within the XQProcess to which this service belongs.
     */
    String getStepName();


    /**
     *  returns a list of Iterator of XQAddress objects which represent all the 
     *  exit endpoints defined for the processlist.
	 *
     *  @return Iterator of all the exit endpoints defined for
	 *          the processlist.
     *
     */
    Iterator getExitEndpoints();


    /**
     * Set an address to which service processing results should be sent (return address / reply-to address)
     *
     * Should be set before making a request
	 *
     * @param addr address to set
     */
    void addExitEndpoint(XQAddress addr);


    /**
     * Remove a specific address from the return addresses
     *
     * @param addr address to remove
     */
    void removeExitEndpoint(XQAddress addr);

    
    /**
     * Remove all addresses from the return addresses
     */
    void removeAllExitEndpoints();

    
    /**
     * returns the quality of service which this message win be forwarded onwards
	 *
     * @return quality of service which this message win be forwarded onwards.
     */
    XQQualityofService getQualityofService();
}
