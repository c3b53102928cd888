/*
 * Splitter settings with setters for header, trailer, XML wrapping, record count and header
 * inclusion, paired with the getters it extends.
 */
package com.bradetec.xq.service.files;

public interface ISplitterServiceConfigurationBase extends ISplitterServiceConfigurationGetters
{
    public void setHeaderSent(boolean header);
    
    public void setTrailerSent(boolean trailer);
    
    public void setWrapInXML(boolean wrap);
    
    public void setRecords(int records) ;
    
    public void setIncludeHeaderInMessages(boolean includeHeader);
}
