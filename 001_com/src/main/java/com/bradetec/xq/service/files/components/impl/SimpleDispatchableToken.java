package com.bradetec.xq.service.files.components.impl;

import com.bradetec.xq.service.files.components.IDispatchableToken;

/**
 * A run token with properties that also carries a content and its type, as handed to the first
 * component of a chain (for example a drop component).
 */
public class SimpleDispatchableToken 
    extends ComponentToken 
    implements IDispatchableToken
{
    protected Object content;
    protected String contentType;
    
    public SimpleDispatchableToken()
    {
        super();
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
