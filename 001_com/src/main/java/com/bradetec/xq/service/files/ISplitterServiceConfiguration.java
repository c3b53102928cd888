/*
 * Joins the splitter getters with the full file service configuration contract.
 */
package com.bradetec.xq.service.files;

public interface ISplitterServiceConfiguration extends ISplitterServiceConfigurationGetters, IFileServiceConfiguration 
{
}
