package com.bradetec.xq;

/**
 * An XQService that can also be stopped and started.
 */
public interface XQServiceEx extends XQService
{

    /**
     * Stops the service.
     */
    void stop();

    /**
     * Starts the service.
     */
    void start();

}
