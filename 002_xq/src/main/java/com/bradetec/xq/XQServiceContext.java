package com.bradetec.xq;

/**
 * Provides computing context for 
 * a runtime instance of a given XQService instance. 
 *
 */

public interface XQServiceContext extends XQInitContext
{
    /**
     * Returns true if some incoming message is available. 
     *
     * @return     true if an incoming XQEnvelope is available.
     */
    boolean hasNextIncoming();



    /**
     * Returns the next envelope on the list of incomings. 
     *
     * @return     an XQEnvelope
     *
     */
    XQEnvelope getNextIncoming();


    /**
     * returns the first incoming XQEnvelope on the envelope list
     *
     * @return     an XQEnvelope
     *
     */
    XQEnvelope getFirstIncoming();




    /**
     * add an envelope to the list of normal XQEnvelopes 
     */
    void addOutgoing(XQEnvelope env);

    /**
     * Adds an outgoing XQEnvelope to the envelope list using the envelope factory
     */
    void addOutgoing(XQMessage msg);

    /**
     * Clears all outgoing envelopes from the envelope list
     */
    void clearOutgoing();


    /**
     *  adds a fault XQEnvelope to the 
     *  list of normal XQEnvelopes 
     */
    void addFault(XQEnvelope env);


    /**
     * Adds a fault XQEnvelope to the envelope list using the envelope factory
     */
    void addFault(XQMessage msg);


    /**
     * Clears all fault envelopes from the envelope list
     */
    void clearFaults();


    /**
     * Returns the XQAccessorFactory to be used for accessing this 
     * service.
     *
     */
    XQAccessorFactory getAccessorFactory();


    /**
     *  Returns the current incoming listner to which this current service instance is servicing
     */
    int getCurrentListener();


    /**
     * return the name of the entry endpoint to which can be used to send replies to
     */
    String getEntryEndpoint();


    /**
     * return the quality of service for the current process step.
     */
    XQQualityofService getQoS();


    /**
     * return the RME address of the current service
     */
    XQAddress getRMEAddress();


    /**
     * returns the current process context associated with the current service instance.
     */
    XQProcessContext getProcessContext();

    /**
     * Returns the dispatcher associated with this instance of the service context.
     * @return     XQDispatch 
     */
    XQDispatch getDispatcher();

    /**
     * Returns the mitigation context associated with this service context.
     */
    public XQMitigationContext getMitigationContext();

}
