package com.bradetec.xq.service.files.impl;

/**
 * Defines the interface for classes that receive the events fired by an IMessageRequestHandler.
 */

public interface IMessageRequestHandlerListener 
{
    /**
     * Receives handler events. For a threaded handler these include why its processing thread
     * ended.
     */
    public void messageRequestHandlerEventOccurred(MessageHandlerEvent event);
}
