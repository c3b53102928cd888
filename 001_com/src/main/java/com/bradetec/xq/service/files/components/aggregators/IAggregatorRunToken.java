package com.bradetec.xq.service.files.components.aggregators;

import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.List;

/**
 * A {@link com.bradetec.xq.service.files.components.IComponentToken} implementation which will be handed to an aggregator to run and
 * process.  Aggregator implementations are required to ensure that they can handle and properly process this instance.
 * 
 *
 */
public interface IAggregatorRunToken extends IComponentToken {
    public boolean isLastSegment();
    /**
     * Counted in content parts, not tokens: a token at index 4 with 3 parts is followed by one at
     * index 7.
     */
    public int getSegmentIndex();
    public List getSegmentContentParts();
    public String getCharset();
    public String getContentType();
    public boolean isBinaryContent();
}
