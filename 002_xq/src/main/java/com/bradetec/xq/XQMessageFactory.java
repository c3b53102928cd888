package com.bradetec.xq;

/**
 *  Factory interface for creation of XQMessage's for a single XQEndpoint.  
 *  <P>
 *  This is an interface describing functionality for the creation 
 *  of XQMessage's.
 *
 *  @see com.bradetec.xq.XQEndpoint
 *
*/
public interface XQMessageFactory
{
    /**
	 * Creates a default XQMessage. 
	 *
     *  <P> 
     *  The metadata in the XQParameters and XQAddressInfo will be filled out with default values. 
     *
     *  @return   a XQMessage object 
     */
    XQMessage createMessage(); 

    /**
	 * Creates an XQMessage. 
     *
     *  @param msg A message to be used to populate this message
     *
     *  @throws XQMessageException 
     *
     *  @return   a XQMessage
     */
    XQMessage createMessage(XQMessage msg)  throws XQMessageException; 


    /**
	 * Creates an XQMessage for a target endpoint. 
     *
     *  @param endpoint XQEndpoint in the messages's target address 
     *
     *  @throws XQEndpointException 
     *
     *  @return   a XQMessage
     */
    XQMessage createMessage(XQEndpoint endpoint) throws XQEndpointException; 



    /**
     * Sets the default reply address
     * that will be set on any messages created with this factory
     */
    void setReplyTo(XQAddress replyToAddr);

    /**
     * Returns the default reply address
     * that will be set on any messages created with this factory
     */
	XQAddress getReplyTo();



    /**
     * Sets the default correlation ID
     * tha twill be set on any messages create with this factory
     */
    void setCorrelationId(String id);


    /**
     * Returns the default correlation ID
     * that will be set on any messages created with this factory
     */
	String getCorrelationId();

}
