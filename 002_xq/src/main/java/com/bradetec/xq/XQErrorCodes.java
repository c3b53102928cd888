package com.bradetec.xq;

/**
 * Error codes that may appear within an XQServiceException thrown by an 
 * endpoint implementation.  Endpoint implementations do not need to use 
 * these specific error codes, these codes are used by the container to signal
 * specific conditions. 
 *
 * Custom endpoints may define additional codes for signalling unique conditions
 * that they encouter during processing. 
 */
public interface XQErrorCodes
{
    /**
     * Indicates that an exception occurred with the service 
     * code running within the endpoint. 
     */
    String XQ_SERVICE_EXCEPTION = "XQ_SERVICE_EXCEPTION";

    /**
     * Indicates that a failure occurred during message 
     * recieipt operations. 
     */
    String MESSAGE_RECEIPT_FAILURE = "MESSAGE_RECEIPT_FAILURE";

    /**
     * Indicates that the endpoint is unable to process
     * the requested quality of service.    
     */
    String PROCESS_QOS_UNSUPPORTED_AT_ENDPOINT = "PROCESS_QOS_UNSUPPORTED_AT_ENDPOINT";

    /**
     * Indicates that a message was submitted for dispatch
     * but was lacking an address defining the destination
     * for the message.      
     */
    String SEND_NULL_ADDRESS = "SEND_NULL_ADDRESS";

    /**
     * Indicates that an exception occurred within the specific
     * implementation of the endpoint. 
     */
    String XQ_ENDPOINT_EXCEPTION = "XQ_ENDPOINT_EXCEPTION";

    /**
     * Indicates that a failure occurred during message
     * send operations. 
     */
    String MESSAGE_SEND_FAILURE = "MESSAGE_SEND_FAILURE";

    /**
     * Indicates that an exception occurred while trying 
     * to guarantee Exactly Once delivery semantics. 
     */
    String EXACTLY_ONCE_FAILURE = "EXACTLY_ONCE_FAILURE";

    /**
     * Indicates that an expired message was received. 
     */
    String TIME_TO_LIVE_EXPIRED = "TIME_TO_LIVE_EXPIRED";
}
