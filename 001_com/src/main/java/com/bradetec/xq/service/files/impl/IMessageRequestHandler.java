package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.files.IFileServiceConfiguration;

/**
 * Defines the interface for classes that encapsulate processing of a message.
 */

public interface IMessageRequestHandler 
{
    /**
     * Listeners receive MessageHandlerEvent notifications from this handler.
     */
    public void addMessageRequestHandlerListener(IMessageRequestHandlerListener listener);
    public void removeMessageRequestHandlerListener(IMessageRequestHandlerListener listener);
    
    /**
     * The threaded shell calls this for both new and reused handlers: after resetHandler on reuse,
     * and always before configureHandler and runHandler.
     */
    public void initializeHandler(XQEnvelope env, XQInitContext initContext, XQServiceContext serviceContext);
        
    //---------------------------------------------------------------------------------------------------------
    
    public boolean configureHandler(IFileServiceConfiguration config);
    
    //---------------------------------------------------------------------------------------------------------
    
    /**
     * @return The currently configured IFileServiceConfiguration instance.
     */
    public IFileServiceConfiguration getConfiguration();
    
    //---------------------------------------------------------------------------------------------------------
    
    public void runHandler();
    
    //---------------------------------------------------------------------------------------------------------
    
    /**
     * To reset handler states for handler reuse.  
     * Must be able to be called repeatedly, and cause no harm if
     * called when the handler is not in a running state
     */
    public void resetHandler();
    
    //---------------------------------------------------------------------------------------------------------
    public void cleanupLastRun();
}
