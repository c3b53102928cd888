/*
 * Component token that also records which component produced it, for reporting back through a
 * callback. The no-argument constructor leaves the source null until setSourceComponent is called.
 */
package com.bradetec.xq.service.files.components.impl;

import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;

/**
 * required token format when callback happens
 */

public class ComponentCallbackToken extends ComponentToken implements IComponentCallbackToken
{
    protected IComponent sourceComponent;
    
    public ComponentCallbackToken()
    {
        super();
    }
    
    public ComponentCallbackToken(IComponent source)
    {
        super();
        sourceComponent = source;
    }

    public IComponent getSourceComponent() {
        return sourceComponent;
    }
    
    public void setSourceComponent(IComponent source) {
        sourceComponent = source;
    }

}
