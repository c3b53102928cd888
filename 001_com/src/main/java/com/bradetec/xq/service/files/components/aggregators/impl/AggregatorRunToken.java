/*
 * Carries one segment of a split content through an aggregator: its index, whether it is the final
 * segment, and its list of content parts, all fixed by the constructor and only readable
 * afterwards. Charset, content type and the binary flag are optional descriptions that can be set
 * later through setters.
 */
package com.bradetec.xq.service.files.components.aggregators.impl;

import com.bradetec.xq.service.files.components.aggregators.IAggregatorRunToken;
import com.bradetec.xq.service.files.components.impl.ComponentToken;

import java.util.List;

/**
 * The run token of an aggregator: one segment of a split content, that is its index (counted in
 * content parts), whether it is the last segment, and its content parts.
 */
public class AggregatorRunToken extends ComponentToken implements IAggregatorRunToken
{
    protected boolean lastSegment;
    protected int segmentIndex;
    protected List segmentContentParts;
    /**
     * Nothing sets these at construction, so until a setter runs charset and contentType are null
     * and binaryContent is false; readers must allow for those defaults.
     */
    protected String charset;
    protected String contentType;
    protected boolean binaryContent;

    public AggregatorRunToken(int segmentIndex, boolean lastSegment, List segmentContentParts)
    {
        super();
        this.segmentIndex = segmentIndex;
        this.lastSegment = lastSegment;
        // The list is kept by reference, not copied, so later changes to it by the caller show
        // through getSegmentContentParts.
        this.segmentContentParts = segmentContentParts;
    }

    public boolean isLastSegment() {
        return lastSegment;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public List getSegmentContentParts() {
        return segmentContentParts;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isBinaryContent() {
        return binaryContent;
    }

    public void setBinaryContent(boolean binaryContent) {
        this.binaryContent = binaryContent;
    }
}
