package com.bradetec.xq;

/**
 *  Factory interface for creation of XQEnvelopes.
 *  
 *  This is an interface describing the functionality for the creation
 *  of XQEnvelopes, populated with the appropriate address information.
 *
 *  @see com.bradetec.xq.XQMessageFactory
 *
 */
public interface XQEnvelopeFactory
{
    /**
	 * Creates a default XQEnvelope. 
     *  <P> 
     *  The metadata in the XQParameters and XQAddressInfo will be filled out with default values. 
	 *
     *  @return   a default XQEnvelope
     */
    XQEnvelope createDefaultEnvelope(); 

    /**
	 * Creates a default XQEnvelope. 
	 *
     *  <P> 
     *  The metadata in the XQParameters and XQAddressInfo will be filled out with default values. 
     *  Set the payload to the XQMessage passed as the argument. 
     *
     *  @param msg   XQMessage to go into the XQEnvelope
     *
     *  @return   a default XQEnvelope
     */
    XQEnvelope createDefaultEnvelope(XQMessage msg); 

    /**
	 * Returns a XQEnvelope of fault type. 
	 *
     *  <P> 
     *  The metadata in the XQParameters and XQAddressInfo will be filled out with default values appropriate 
     *  for a fault type XQEnvelope
	 *
     *  @return   a fault XQEnvelope
     */
    XQEnvelope createFaultEnvelope(); 
    
    /**
	 * Returns a XQEnvelope of fault type. 
	 *
     *  <P> 
     *  The metadata in the XQParameters and XQAddressInfo will be filled out with default values appropriate 
     *  for a fault type XQEnvelope. The payload is replaced by the XQMessage passed as the argument.
     *
     *  @param msg   XQMessage to go into the XQEnvelope
     *
     *  @return   a fault XQEnvelope
     */
    XQEnvelope createFaultEnvelope(XQMessage msg); 
    
    /**
	 * Returns a XQEnvelope for a target endpoint. 
     *
     *  @param address  address of the endpoint to send the XQMessage to 
     *
     *  @return   a XQEnvelope for the designated target endpoint
     */
    XQEnvelope createTargetedEnvelope(XQAddress address); 
    
    /**
	 * Returns a XQEnvelope for a target endpoint. 
	 *
     *  <P> 
     *  The payload is replaced by the XQMessage passed as the argument.
     * 
     *  @param address  address of the endpoint to send the XQMessage to 
     *  @param msg   XQMessage to go into the XQEnvelope
     *
     *  @return   a XQEnvelope for the designated target endpoint
     */
    XQEnvelope createTargetedEnvelope(XQAddress address, XQMessage msg); 

    /**
	 * Returns a XQEnvelope for self-addressing (that is, "send to self") 
     *
     *  @return   a XQEnvelope for self-addressing
     */
    XQEnvelope createSelfAddressedEnvelope();
    
    /**
	 * Returns a XQEnvelope for self-addressing (that is, "send to self") 
	 *
     *  <P> 
     *  The payload is replaced by the XQMessage passed as the argument.
     *
     *  @param msg   XQMessage to go into the XQEnvelope
     *
     *  @return   a XQEnvelope for self-addressing
     */
    XQEnvelope createSelfAddressedEnvelope(XQMessage msg);
}
