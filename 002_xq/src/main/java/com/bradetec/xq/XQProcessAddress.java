package com.bradetec.xq;

/**
 *  represents a single address in a XQProcess. Items such as step name, and
 *  exit endpoints of this address can be managed through these methods. 
 */
public interface XQProcessAddress extends XQAddress, XQRuntimeProcess
{

    /**
     * Creates an XQAddress with the stepname specified
     *
     * @param stepName stepName to be set
     *
     * @throws XQAddressNotFoundException - called when the step name does not match with any of the 
     *	step names of the process.
     */
    void setStepName(String stepName) throws XQAddressNotFoundException;

    
    /**
     * Creates an XQAddress with the if appropriate Quality of Srevice
	 *
     * @param qos XQQualityofService
     */
    void setQualityOfService(XQQualityofService qos);
    
}
