/*
 * Extends the handler contract with what the threaded shell needs: a group ID that the shell uses
 * as the key for its active handlers, a run method that takes a timeout, a way to queue envelopes
 * and cancellation. For each new group the shell sets the group ID, calls runHandler(-1) and then
 * addEnvelopeForProcessing; later envelopes of the same group are only queued.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQServiceContext;

/**
 * Defines the interface for classes that encapsulate processing of a message given extra threaded service shell requirements.
 */

public interface IMessageRequestHandlerThreaded extends IMessageRequestHandler 
{
    /**
     * In MessageRequestHandlerThreaded this is true from the moment runHandler starts a thread
     * until the run thread takes a last-or-only envelope, times out or is canceled, and runHandler
     * returns at once while it is true.
     */
    public boolean isRunningAndAvailableForEnvelopeProcessing();    
        
    //---------------------------------------------------------------------------------------------------------
    public String getMessageGroupIdToProcess();    
    /**
     * The shell puts the handler into its map under this value and removes it by the same value,
     * so it must be set before the handler is added and must not change while the handler is in
     * the map.
     */
    public void setMessageGroupIdToProcess(String messageGroupIdToProcess);
    //---------------------------------------------------------------------------------------------------------
    
    /**
     * Will be started in a new thread
     */
    public void runHandler(int timeoutSeconds);
    
    //---------------------------------------------------------------------------------------------------------
    
    public boolean addEnvelopeForProcessing(XQEnvelope env, 
                                            XQServiceContext context,
                                            boolean isLastOrOnly);
    
    //---------------------------------------------------------------------------------------------------------
    
    public void cancelCurrentRun(boolean hasToFinishForPermission);
    
    
    //---------------------------------------------------------------------------------------------------------
}
