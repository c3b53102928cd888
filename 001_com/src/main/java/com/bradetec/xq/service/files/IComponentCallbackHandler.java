package com.bradetec.xq.service.files;

import com.bradetec.xq.service.files.components.IComponentCallbackToken;

/**
 * A component consults this handler during a run. A false return from processCallback asks the
 * component to stop.
 */
public interface IComponentCallbackHandler
{
    /** Processes a callback made by a component with an IComponentCallbackToken; should return true if it's ok to
     * keep going, false otherwise
     */
    public boolean processCallback(IComponentCallbackToken token);

    /** do this before each component run */
    public void clearProcessInfo();

    /** call this to tell the handler to abort
     */
    public void abort();
}
