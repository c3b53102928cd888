package com.bradetec.xq;

import java.util.Iterator;

/**
 * contains information related to the process of the current service. 
 */
public interface XQProcessContext extends XQRuntimeProcess
{


    /**
     * returns the name of the process. 
     *
     * @return name of the process
     */
    String getName();

    
    /**
     * returns the description of the process
     *
     * @return description of the process
     */
    String getDescription();

   

    /**
     * returns the current quality of service of the process.
     * @see XQQualityofService
     * @return user specified QoS.
     */
    int getQoS();


    /**
     * returns the time stamp related to the current message being processed.
     * Actually, this is the time stamp for when the XQ was started, but gives a pseudo idea of this message's 
     * relative age
     * @return time stamp.
     */
    long getTimestamp();


    /**
     * returns the currently running processes type. the value will be one of 
     * the process types: ENTRY, EXIT, DECISION, PROCESS, or PROCESSLIST.
     * @see XQProcessType
     * @return current process type.
     */
    int getStepType();



    /**
     * returns a list of Iterator of XQAddress objects which represent all the 
     * entry addresses to the currently running step. 
     *
     * @return Iterator of all the entry addresses of the step.
     *
     */
    Iterator getNextAddresses();


  
    /**
     * returns the top level principal name of the currently deplyed process list
     *
     * @return  top level process list name of the currently running processlist / process
     *
     */
    String getTopProcessName();


    /**
     *   Returns a XQAddress of the requested step
	 *
     *   @param stepName - name of the step to obtain address from
     *   @return XQAddress object (for the current steps RME) of the specific stepName
     *   @throws XQAddressNotFoundException if step cant be found
     */
    XQAddress getStepAddress(String stepName) throws Exception;
   
}
