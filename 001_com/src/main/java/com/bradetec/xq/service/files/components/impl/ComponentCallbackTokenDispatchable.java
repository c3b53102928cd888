/*
 * Callback token that also carries a payload object and its content type, alongside the source
 * component and the sorted properties.
 */
package com.bradetec.xq.service.files.components.impl;

import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IDispatchableToken;

public class ComponentCallbackTokenDispatchable 
    extends ComponentCallbackToken 
    implements IDispatchableToken
{
    protected Object content;
    protected String contentType;
    
    public ComponentCallbackTokenDispatchable()
    {
        super();
    }
    
    public ComponentCallbackTokenDispatchable(IComponent sourceComponent)
    {
        super(sourceComponent);
    }

    /**
     * Runs from ComponentToken's constructor, before this class's constructor body. Because
     * content and contentType have no initializers, the empty-string and text/plain defaults set
     * here survive.
     */
    protected void construct()
    {
        super.construct();
        content = "";
        contentType = "text/plain";
    }
    


    public Object getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
