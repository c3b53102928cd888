/*
 * Builds a file pickup configuration from a DOM settings fragment and passes it to each component
 * the provider creates. initializeProvider first creates or resets the configuration, then walks
 * the given node and its following siblings, handing each defaultFilePickup element to
 * processPickupConfig. processPickupConfig copies each recognized child element's value into the
 * configuration through its setters. createInstance initializes a new FilePickupDefaultComponent
 * with this provider's configuration, so initializeProvider needs to run first for that
 * configuration to exist. getProvidedClass resolves the component class by name once and caches it
 * in a static field.
 */
package com.bradetec.xq.service.files.components.pickup.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.files.IComponentProvider;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.pickup.IFilePickupComponentConfiguration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class defines the default FilePickup component provider.
 */
public class FilePickupDefaultProvider 
    implements IComponentProvider
{
    /**
     * Settings handed to every component this provider creates; null until initializeProvider
     * first runs, then reused rather than replaced on later calls.
     */
    protected FilePickupComponentConfiguration componentConfiguration;
    
    /**
     * Constructor
     */
    public FilePickupDefaultProvider()
    {
    }
    
    /**
     * Initialize the component provider to produce a component, using
     * information from the XML provides within the DOM node.
     * @param node the first node of the settings
     */
    public void initializeProvider(Node node)
    {
        // create a new configuration object and set any values we read - or the defaults
        if (null == componentConfiguration)
        {
            componentConfiguration = new FilePickupComponentConfiguration();
        }
        else
        {
            // A later call reuses the object and resets it, so settings from an earlier node that
            // the new node omits do not carry over; resetToDefaults leaves charset, useSplitter
            // and beingUsedForPolling unchanged.
            componentConfiguration.resetToDefaults();
        }
        
        // Only defaultFilePickup elements are processed; other elements are ignored.
        
        Node node1 = node;
        
        if (null != node1)
        {
            // normalize merges adjacent text nodes so that a value element's first child holds its
            // whole text, since processPickupConfig reads only getFirstChild; only this first
            // node's subtree is normalized, not its siblings.
            node1.normalize();
        }

        // Walks the start node and its following siblings rather than its children, so the caller
        // passes the first settings element itself.
        for ( ; null != node1; node1 = node1.getNextSibling())
        {
            if (node1 instanceof Element &&
                (node1.getNodeType() == Node.ELEMENT_NODE))
            {
                String nodeName = node1.getNodeName();                
                
                if ("defaultFilePickup".equals (nodeName))
                {
                    processPickupConfig(node1);	
                }
            }
        }
    }

    /**
     * Get the <code>Class</code> object of the component that this provider provides.
     * @return the <code>Class</code> object which extends the <code>IServiceExtension</code>
     */
    public Class getProvidedClass()
    {
        return providedComponentClass == null ? ( providedComponentClass = loadClass("com.bradetec.xq.service.files.components.pickup.impl.FilePickupDefaultComponent")) : providedComponentClass;
    }

    /**
     * Create an instance of the component to be managed by this provider.
     * @return the newly created component instance
     */
    public IServiceExtension createInstance()
    {
        FilePickupDefaultComponent service = new FilePickupDefaultComponent();
        
        service.initComponent(componentConfiguration);
        
        return service;
    }
    
    /**
     * Retrieve an instance of the default IComponentConfiguration class.
     * @return the default instance of IComponentConfiguration
     */
    public IComponentConfiguration getComponentConfiguration()
    {
        return this.componentConfiguration;
    }

    /**
     * Reads each child element of one defaultFilePickup element and applies the recognized ones;
     * unknown names are ignored, and a repeated element overwrites the earlier one. A number that
     * fails to parse leaves the current value, which after initializeProvider is the default.
     */
    protected void processPickupConfig(Node node)
    {
        Node node1 = node.getFirstChild();

        String value;
        String workerNodeName;
        int filesToPickup = 0;
        
        for ( ; null != node1; node1 = node1.getNextSibling())
        {
            if (node1 instanceof Element &&
                (node1.getNodeType() == Node.ELEMENT_NODE))
            {
                workerNodeName = node1.getNodeName();
                
                if ("maxFilesToPickup".equals (workerNodeName))
                {
                    // Here an empty element gives a null value, which makes Integer.parseInt throw
                    // NumberFormatException, so the current count is kept.
                    value = (null != node1.getFirstChild()) ? node1.getFirstChild().getNodeValue() : null;
                    try
                    {
                        // The text is not trimmed, so " 5" fails to parse and keeps the current
                        // count; -1 equals PICKUP_ALL.
                        filesToPickup = Integer.parseInt(value);
                        componentConfiguration.setFilesToPickup(filesToPickup);
                    }
                    catch (NumberFormatException e)
                    {
                        // invalid number: keep the current setting
                    }
                }
                else if ("pickupDirectory".equals (workerNodeName))
                {
                    value = node1.getFirstChild().getNodeValue();
                    // The directory string is trimmed, so line breaks and indentation around the
                    // value in the XML are dropped.
                    componentConfiguration.setPickupDirectoryString(value.trim());
                }
                else if ("filenamePattern".equals (workerNodeName))
                {
                    value = node1.getFirstChild().getNodeValue();
                    // Stored exactly as written, without trimming.
                    componentConfiguration.setFilenamePattern(value);
                }
                else if ("minSecondsOld".equals (workerNodeName))
                {
                    value = node1.getFirstChild().getNodeValue();
                    try
                    {
                        int minimumSecondsOld = Integer.parseInt(value);
                        // Not trimmed, and the setter stores any integer, including a negative
                        // one, unchanged.
                        componentConfiguration.setMinimumSecondsOld(minimumSecondsOld);
                    }
                    catch (NumberFormatException e)
                    {
                        // invalid number: keep the current setting
                    }
                }
                else if ("timeoutSeconds".equals (workerNodeName))
                {
                    value = node1.getFirstChild().getNodeValue();
                    try
                    {
                        int timeoutSeconds = Integer.parseInt(value);
                        // setIntervalTimeout stores zero or any negative value as NO_TIMEOUT, so
                        // -5 becomes 0.
                        componentConfiguration.setIntervalTimeout(timeoutSeconds);
                    }
                    catch (NumberFormatException e)
                    {
                        // invalid number: keep the current setting
                    }
                }
                else if ("maxFileSizeKb".equals (workerNodeName))
                {
                    value = node1.getFirstChild().getNodeValue();
                    try
                    {
                        // Double.parseDouble tolerates surrounding whitespace; setMaxFilesize
                        // stores zero or a negative value such as -1.5 as NO_MAX_FILESIZE, meaning
                        // no limit.
                        double maxFileSize = Double.parseDouble(value);
                        componentConfiguration.setMaxFilesize(maxFileSize);
                    }
                    catch (NumberFormatException e)
                    {
                        // invalid number: keep the current setting
                    }
                }
                else if ("contentType".equals (workerNodeName))
                {
                    // The trimmed short name is matched case-insensitively and the MIME type is
                    // stored: "XML" becomes text/xml, "Binary" becomes application/octet-stream,
                    // and any other word, including "text" or a misspelling, becomes text/plain.
                    value = node1.getFirstChild().getNodeValue().trim();
                    if (IFilePickupComponentConfiguration.CONTENT_TYPE_XML.equalsIgnoreCase(value))
                    {
                        componentConfiguration.setContentType(
                            IFilePickupComponentConfiguration.CONTENT_MIME_TYPE_XML);
                    }
                    else if (IFilePickupComponentConfiguration.CONTENT_TYPE_BINARY.equalsIgnoreCase(value))
                    {
                        componentConfiguration.setContentType(
                            IFilePickupComponentConfiguration.CONTENT_MIME_TYPE_BINARY);
                    }
                    else
                    {
                        componentConfiguration.setContentType(
                            IFilePickupComponentConfiguration.CONTENT_MIME_TYPE_TEXT);
                    }
                }
                else if ("cleanupAction".equals (workerNodeName))
                {
                    value = node1.getFirstChild().getNodeValue();
                    
                    // Starting from the default means a null or unrecognized word such as
                    // "archive" selects delete rather than keeping an earlier setting.
                    int cleanupAction = IFilePickupComponentConfiguration.CLEANUP_ACTION_DEFAULT;
                    
                    if (null != value)
                    {
                        if (IFilePickupComponentConfiguration.CLEANUP_ACTION_STRING_DELETE.equalsIgnoreCase(value.trim()))
                        {
                            cleanupAction = IFilePickupComponentConfiguration.CLEANUP_ACTION_DELETE;
                        }
                        else if (IFilePickupComponentConfiguration.CLEANUP_ACTION_STRING_MOVE.equalsIgnoreCase(value.trim()))
                        {
                            cleanupAction = IFilePickupComponentConfiguration.CLEANUP_ACTION_MOVE;
                        }
                        else if (IFilePickupComponentConfiguration.CLEANUP_ACTION_STRING_RENAME.equalsIgnoreCase(value.trim()))
                        {
                            cleanupAction = IFilePickupComponentConfiguration.CLEANUP_ACTION_RENAME;
                        }
                        else if (IFilePickupComponentConfiguration.CLEANUP_ACTION_STRING_NONE.equalsIgnoreCase(value.trim()))
                        {
                            cleanupAction = IFilePickupComponentConfiguration.CLEANUP_ACTION_NONE;
                        }                        
                    }
                    
                    // cleanupAction is always one of the four valid constants here, so
                    // setCleanupAction never throws IllegalArgumentException on this path.
                    componentConfiguration.setCleanupAction(cleanupAction);
                }
                else if ("charset".equals (workerNodeName))
                {
                    value = node1.getFirstChild().getNodeValue();
                    // Only trimmed here; getCharsetObject later returns null for a name that is
                    // not a supported charset.
                    componentConfiguration.setCharset(value.trim());
                }
            }
        }
    }

    /**
     * Static cache shared by all provider instances, filled on the first getProvidedClass call.
     */
    static Class providedComponentClass;

    static Class<?> loadClass(String name ) 
    { 
        try 
        { 
            return Class.forName( name ); 
        } 
        catch ( ClassNotFoundException e ) 
        { 
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with
            // the original exception as its cause, so getProvidedClass needs no throws clause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e ); 
        } 
    }
}
