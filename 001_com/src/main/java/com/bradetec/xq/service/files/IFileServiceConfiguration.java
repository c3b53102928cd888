package com.bradetec.xq.service.files;

import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.List;

/**
 * Settings shared by file services: content and status destinations, content mappings, component
 * providers and the request string.
 */
public interface IFileServiceConfiguration 
{
    /** might not be null */
    public String getConfigurationId();
    
    public void setConfigurationId(String aNewConfId);

    /** fully recursive copy of this object */
    public IFileServiceConfiguration getCopy();
    
    public void setRequestString(String requestString);
    
    public String getRequestString();

    public void addContentDestination(IDestinationAddress address);

    /** may be used by subclasses (if needed) but name part defaults to process name */
    public void addContentDestinationMapping(IDestinationMapping mapping);

    /**
     * Raw lists. Content and status destinations hold IDestinationAddress, and mappings hold
     * IDestinationMapping.
     */
    public List getContentDestinations();
    
    public List getContentDestinationMappings();

    /** may be used by subclasses (if needed) but name part defaults to process name */
    public void addStatusDestination(IDestinationAddress address);

    public List getStatusDestinations();
    
    /**
     * Raw list of the IServiceExtensionProvider entries stored through addComponentProvider.
     */
    public List getComponentProviders();
    
    /** store a new component provider */
    public boolean addComponentProvider(IServiceExtensionProvider provider);    
    
    /** calls all the entrySets of the associated ContentDestinationMappings and returns all destinations in an orderred list
     * may return a 1 length array
     * if the returned array does not contain the specified destination and it's a basic type, then return no destinations    
     * if the returned array does not contain the specified destination and it's a user-defined type, then return
     * the specified destination
     * May throw a FileServicesException
     * */
    public IDestinationAddress[] getDestinationsForToken(IComponentToken token);
}
