/*
 * Component token that also records which component it came from.
 */
package com.bradetec.xq.service.files.components;

public interface IComponentCallbackToken extends IComponentToken
{
    public IComponent getSourceComponent();

    public void setSourceComponent(IComponent component);
}
