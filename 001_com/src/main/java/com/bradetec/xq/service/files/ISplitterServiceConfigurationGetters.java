/*
 * Read-only view of splitter settings: record count, header and trailer sending, XML wrapping and
 * header inclusion.
 */
package com.bradetec.xq.service.files;

public interface ISplitterServiceConfigurationGetters
{
    public int getRecords();
    
    public boolean sendHeader();
    
    public boolean sendTrailer();
    
    public boolean wrapInXML();
    
    public boolean getIncludeHeaderInMessages();
}
