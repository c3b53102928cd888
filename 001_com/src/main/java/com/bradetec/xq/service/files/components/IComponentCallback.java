/*
 * Callback contract taking component tokens; workCallback returns a boolean while finishCallback
 * returns nothing.
 */
package com.bradetec.xq.service.files.components;

public interface IComponentCallback
{
    public boolean workCallback(IComponentCallbackToken token);

    public void finishCallback(IComponentCallbackToken token);
}
