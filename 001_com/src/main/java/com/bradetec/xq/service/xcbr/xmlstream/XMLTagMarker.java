package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * A point in an XMLOutputStream's stack of open tags, taken by getTagMarker and handed back to
 * closeTags.
 */
public interface XMLTagMarker
{
    /**
     * Position of the innermost open tag when the marker was taken, or -1 if none was open.
     */
    public int getIndex();

} // XMLTagMarker
