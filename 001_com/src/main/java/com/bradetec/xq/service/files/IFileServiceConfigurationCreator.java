/*
 * Factory that builds a file service configuration for a given configuration id.
 */
package com.bradetec.xq.service.files;

public interface IFileServiceConfigurationCreator
{
    public IFileServiceConfiguration createConfiguration(String confId);
}
