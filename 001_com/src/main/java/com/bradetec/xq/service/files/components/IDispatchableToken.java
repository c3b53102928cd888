package com.bradetec.xq.service.files.components;

public interface IDispatchableToken extends IComponentToken    
{

    /**
     * Content may be absent, so check getContentType before treating a missing value as an error.
     */
    public Object getContent();

    /** 
     * Used to get information about the content being delivered.
     * Lack of content, may indicate an error, or may be just indicate that this is a status message
     * @return an explanation of the content being delivered 
     */
    public String getContentType();
}
