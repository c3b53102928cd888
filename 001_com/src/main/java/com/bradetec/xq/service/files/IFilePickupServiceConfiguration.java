/*
 * File service configuration that also holds a splitter configuration, which can be read and
 * replaced through its accessor pair.
 */
package com.bradetec.xq.service.files;

public interface IFilePickupServiceConfiguration extends IFileServiceConfiguration
{

    public ISplitterServiceConfigurationBase getSplitterServiceConfiguration();

    public void setSplitterServiceConfiguration(ISplitterServiceConfigurationBase configuration);
    
}
