/*
 * Holds the open-tag index from getTagMarker, which is the count minus one, so -1 with no open
 * tags.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLTagMarkerImpl implements XMLTagMarker
{
    int                         _index;


    XMLTagMarkerImpl(int index)
    {
        _index = index;
    } // XMLTagMarkerImpl ()




    public int getIndex()
    {
        return _index;
    } // getIndex ()
} // XMLTagMarkerImpl
