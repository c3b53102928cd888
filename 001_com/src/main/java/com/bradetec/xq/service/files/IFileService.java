package com.bradetec.xq.service.files;

import com.bradetec.xq.XQServiceEx;

/**
 * Base interface for all file services.
 */
public interface IFileService extends XQServiceEx
{
    /**
     * The name of the request document to use if NOT using a file.
     * 
     * This is an arbitrary string that is used as the name of a 
     * service attribute that matches with a child element of that
     * attribute.
     */
    public static String CONFIGURATION_REQUEST_DOCUMENT = "ConfigurationRequestDocument";
    
    /**
     * The name of the runtime request document to use if NOT using a file.
     * 
     * This is an arbitrary string that is used as the name of a 
     * service attribute that matches with a child element of that
     * attribute, where the value of the attribute is the content
     * ID of a document in the ConfigurationRequestDocument attribute
     */
    public static String CONFIGURATION_REQUEST_DOCUMENT_RUNTIME = "ConfigurationRequestDocumentRuntime";
    
    /**
     * The name of the content ID of the Request Document to use 
     * if NOT using a file.
     * 
     * This is an arbitrary string that is used as the name of a 
     * service entrypoint property.  
     */
    public static String CONFIGURATION_REQUEST_DOCUMENT_CONTENT_ID = "CRDContentId";
}
