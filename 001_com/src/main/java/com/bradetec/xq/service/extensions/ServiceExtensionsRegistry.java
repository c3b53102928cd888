/*
 * Keeps one registry per process that maps extension ids to ServiceExtensionDescriptor entries,
 * and turns a registered entry into a new IServiceExtensionProvider instance. The single instance
 * from getDefault starts with six built-in descriptors whose classes are resolved once, while the
 * class initializes; registerType adds or replaces entries. loadRegistry, followed by
 * reloadTypesMap, can read an XML registry from a URL and rebuild the map from its
 * servicesExtension elements; reloadTypesMap depends on the root that loadRegistry sets.
 * getExtensionInstance looks up a descriptor by id and passes it to
 * getExtensionInstanceFromDescriptor, which loads the class if needed, checks the interface,
 * caches the class on the descriptor and instantiates it. Logging stays silent until setLog
 * supplies an XQLog.
 */
package com.bradetec.xq.service.extensions;

import com.bradetec.xq.XQLog;
import com.bradetec.xq.service.util.ServicesUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class represents the ServiceExtensionsRegistry.
 * At this time it holds mapping to the various service extensions
 * and classes extracted from these mappings.
 */
public class ServiceExtensionsRegistry
{
    
    /**
     * Component type values stored in a descriptor's type; the built-ins use them, and a missing
     * displayName is derived from the type.
     */
    public static final String TYPE_SPLITTER_COMPONENT = "SPLITTER_COMPONENT";
    public static final String TYPE_PICKUP_COMPONENT = "PICKUP_COMPONENT";
    public static final String TYPE_DROP_COMPONENT = "DROP_COMPONENT";
    public static final String TYPE_AGGREGATOR_COMPONENT = "AGGREGATOR_COMPONENT";
    public static final String TYPE_TRANSLATOR_COMPONENT = "TRANSLATOR_COMPONENT";
 
    /**
     * Name of the root element that getRootNode searches for and that getEmptyContent writes.
     */
    public static final String TAG_SERVICE_EXTENSIONS_REGISTRY = "serviceExtensionsRegistry";
    
    /**
     * Element name of each registry entry, matched by reloadTypesMap and
     * getDescriptorFromDomElement.
     */
    public static final String TAG_SERVICES_EXTENSION = "servicesExtension";

    /**
     * Attribute names read from each servicesExtension element; reloadTypesMap needs id, type and
     * class, while classpath and displayName are optional.
     */
    public static final String ATT_ID = "id";
    public static final String ATT_TYPE = "type";
    public static final String ATT_CLASS = "class";
    public static final String ATT_CLASSPATH = "classpath";
    public static final String ATT_DISPLAY_NAME = "displayName";
    
    /**
     * Prefixed to the type when displayName is absent, so type DROP_COMPONENT gives
     * "Unnamed_DROP_COMPONENT".
     */
    public static final String DEFAULT_ATT_DISPLAY_NAME_PREFIX = "Unnamed_";
    /**
     * Id given by getDescriptorFromDomElement to an element that has no id attribute.
     */
    public static final String DEFAULT_ATT_ID ="NO_ID";
    
    /**
     * Each entry resolves its provider class by name through loadClassByName and stores it in the
     * matching static field. The field is reached through the qualified class name because it is
     * declared further down. Those fields have no initializers, so the values assigned here are
     * kept. A class that cannot be found raises NoClassDefFoundError, and the registry class then
     * fails to initialize.
     */
    protected static final ServiceExtensionDescriptor[] builtInTypes =
        new ServiceExtensionDescriptor[] {
                new ServiceExtensionDescriptor("DEFAULT_PICKUP",
                        TYPE_PICKUP_COMPONENT,
                        "Default file pickup component",
                        ServiceExtensionsRegistry.filePickupDefaultProviderClass == null ? (ServiceExtensionsRegistry.filePickupDefaultProviderClass = loadClassByName("com.bradetec.xq.service.files.components.pickup.impl.FilePickupDefaultProvider")) : ServiceExtensionsRegistry.filePickupDefaultProviderClass),
                        
                new ServiceExtensionDescriptor("LINE_COUNT_SPLITTER",
                            TYPE_SPLITTER_COMPONENT,
                            "Line count text splitter component",
                            ServiceExtensionsRegistry.lineCountTextSplitterProviderClass == null ? (ServiceExtensionsRegistry.lineCountTextSplitterProviderClass = loadClassByName("com.bradetec.xq.service.files.components.splitters.impl.LineCountTextSplitterProvider")) : ServiceExtensionsRegistry.lineCountTextSplitterProviderClass),
                                
                new ServiceExtensionDescriptor("DEFAULT_DROP",
                                    TYPE_DROP_COMPONENT,
                                    "Default file drop component",
                                    ServiceExtensionsRegistry.defaultFileDropProviderClass == null ? (ServiceExtensionsRegistry.defaultFileDropProviderClass = loadClassByName("com.bradetec.xq.service.files.components.drop.impl.DefaultFileDropProvider")) : ServiceExtensionsRegistry.defaultFileDropProviderClass )

                , new ServiceExtensionDescriptor("REGEXP_PATTERN_SPLITTER",
                                                        TYPE_SPLITTER_COMPONENT,
                                                        "Regular Expressions Pattern splitter component",
                                                        ServiceExtensionsRegistry.regExpPatternTextSplitterProviderClass == null ? 
                                                                (ServiceExtensionsRegistry.regExpPatternTextSplitterProviderClass = loadClassByName("com.bradetec.xq.service.files.components.splitters.impl.RegExpPatternTextSplitterProvider")) : ServiceExtensionsRegistry.regExpPatternTextSplitterProviderClass)
                , new ServiceExtensionDescriptor("LINE_PATTERN_SPLITTER",
                                                                    TYPE_SPLITTER_COMPONENT,
                                                                    "Simple Pattern splitter component",
                                                                    ServiceExtensionsRegistry.linePatternTextSplitterProviderClass == null ? 
                                                                            (ServiceExtensionsRegistry.linePatternTextSplitterProviderClass = loadClassByName("com.bradetec.xq.service.files.components.splitters.impl.LinePatternTextSplitterProvider")) : ServiceExtensionsRegistry.linePatternTextSplitterProviderClass)
                , new ServiceExtensionDescriptor("TEXT_APPENDER_AGGREGATOR",
                                                                    TYPE_AGGREGATOR_COMPONENT,
                                                                    "Text appender aggregator component",
                                                                    ServiceExtensionsRegistry.textAppenderAggregatorProviderClass == null ? 
                                                                            (ServiceExtensionsRegistry.textAppenderAggregatorProviderClass = loadClassByName("com.bradetec.xq.service.files.components.aggregators.impl.TextAppenderAggregatorProvider")) : ServiceExtensionsRegistry.textAppenderAggregatorProviderClass)
        };

    
    /**
     * Parsed by createRegistryUrl into the URL that loadRegistry reads; java.net.URL accepts this
     * scheme only if the running JVM has a stream handler for it, otherwise createRegistryUrl
     * yields null.
     */
    protected static final String DEFAULT_URL = "sonicfs:///Resources/serviceExtensions.xml";
    
    protected static final boolean isTestMode = false;
    
    protected static final String TEST_REGISTRY_FILE_URL = "file://C:/developer/code/cce/FileServicesSonic/FileServicesFramework/data/serviceExtensions.xml";
    protected static final  boolean readRegistryFile = false;
    
    // ===============================================
    //  Members
    // ===============================================
    protected static ServiceExtensionsRegistry singleton; 
    /**
     * Created lazily by getRegistryUrl and reused after that.
     */
    protected URL registryUrl;
    /**
     * Set by loadRegistry; doc is the parsed registry, and root is its serviceExtensionsRegistry
     * element, which reloadTypesMap walks.
     */
    protected Document doc;
    protected Element root;

    /**
     * Null until setLog is called; log() drops messages while it is null.
     */
    private XQLog log;
    
    /**
     * Raw map from id String to ServiceExtensionDescriptor, with at most one entry per id; a later
     * put with the same id replaces the earlier entry.
     */
    protected Map  registeredTypes;

    /**
     * Class caches filled while builtInTypes initializes; each is resolved at most once.
     */
    static Class filePickupDefaultProviderClass;

    static Class lineCountTextSplitterProviderClass;

    static Class defaultFileDropProviderClass;

    static Class regExpPatternTextSplitterProviderClass;

    static Class linePatternTextSplitterProviderClass;

    static Class textAppenderAggregatorProviderClass;

    /**
     * Resolved on the first interface check in getExtensionInstanceFromDescriptor and reused on
     * later calls.
     */
    static Class iServiceExtensionProviderClass;
    
    
    // ===============================================
    //  Construction
    // ===============================================
    
    protected ServiceExtensionsRegistry()
    {
        // All setup lives in construct(), so a subclass can override it.
        construct();
        
    }
    
    /**
     * Creates the map before reloadRegistry runs, because ensureBuiltInTypes writes into it.
     */
    protected void construct()
    {
        // 7 is only the initial capacity; the map grows as entries are added.
        registeredTypes = new HashMap(7) ;
        reloadRegistry();

    }
        
    /** Makes sure the built-in service extension types are registered.
     *  
     *  This method can be called subsequently to restore any built-in
     *  types that are missing.
     */
    public void reloadRegistry()
    {
        ensureBuiltInTypes(); // ensure static serviceExtensions are present
    }

    /**
     * Walks builtInTypes in array order and adds only ids the map lacks, so an entry registered
     * under a built-in id keeps its place.
     */
    protected void ensureBuiltInTypes()
    {
          
        for (int i = 0; i < builtInTypes.length; ++i)
        {
            if (!registeredTypes.containsKey(builtInTypes[i].getId() ) ) // we allow overrides of the defaults
            {
                registeredTypes.put(builtInTypes[i].getId(), builtInTypes[i]);
            }
        }
    }
    
    
    /**
     * Reads the registry text from getRegistryUrl, parses it and sets doc and root; unreadable or
     * unparsable content falls back to an empty registry, so doc is not left null.
     */
    protected void loadRegistry()
    {
        log("Entered loadRegistry");

        URL tmpUrl = getRegistryUrl();        
        String content = null;
        
        // File URLs are read by path through getFile(); any other protocol goes through
        // getURLContents.
        if ("file".equals(tmpUrl.getProtocol()))
        {
            content = ServicesUtil.getDefault().getFileContents(tmpUrl.getFile() );
        }
        else
        {
            content = ServicesUtil.getDefault().getURLContents(tmpUrl );
        }
        
        log("Content read:\n" + content);

        // Substitutes a document with an empty root when nothing was read.
        if (null == content)
        {
            content = getEmptyContent();
        }
        
        doc = createDocument(content);
        
        // createDocument returns null when parsing fails; the empty document is parsed instead so
        // that getRootNode gets a document.
        if (null == doc)
        {
            log("NULL Doc");
            doc = createDocument(getEmptyContent());
        }
        
        // root is null if no top-level serviceExtensionsRegistry element exists.
        root = getRootNode(doc);
        log("Exited loadRegistry");
    }
    
    /**
     * Rebuilds the map from the direct children of root, so loadRegistry must run first.
     * Afterwards the map holds only the entries that loaded from the XML; reloadRegistry can put
     * back any built-in whose id is then missing.
     */
    protected void reloadTypesMap()
    {
        log("Entered reloadTypesMap");
        
        Node node = root.getFirstChild();
        Element extensionElement = null;
        
        Node tmpNode = null;
        
        registeredTypes.clear(); // this will wipe out the static list !!!!!!!!!!!!!!!!!!!!
        
        log("About to process extensions");
        

        // Only direct children are visited; text, comments and elements with other names are
        // passed over.
        while (null != node)
        {
            if (! (node instanceof Element) ||
                    !TAG_SERVICES_EXTENSION.equals(node.getNodeName()) )
            {
                node = node.getNextSibling();
               
                continue;
            }
            extensionElement = (Element) node;
            
            log("Found extension");

            // A new descriptor is built for each element. A missing id, type or class skips the
            // element without adding anything.
            ServiceExtensionDescriptor tmpNewEntry = new ServiceExtensionDescriptor();
            
            // get id from node
            // get type from node
            // get class from node
            // get classpath from node
            // get display name assume displayName
            
            if ( null == (tmpNode =  extensionElement.getAttributes().getNamedItem(ATT_ID)))
            {
                log("NULL id, skip");
                node = node.getNextSibling();               
                continue;
            }
            else
            {
                log("ID:" + tmpNode.getNodeValue());
                
                tmpNewEntry.setId(tmpNode.getNodeValue()); 
            }
            
            if (null == (tmpNode = extensionElement.getAttributes().getNamedItem(ATT_TYPE)))
            {
                log("NULL type, skip");
                node = node.getNextSibling();               
                continue;
            }
            else
            {
                log("Type:" + tmpNode.getNodeValue());
                
                tmpNewEntry.setType(tmpNode.getNodeValue()); 
            }
            
            if (null == (tmpNode = extensionElement.getAttributes().getNamedItem(ATT_CLASS)))
            {
                log("NULL class, skip");
                node = node.getNextSibling();               
                continue;
            }
            else
            {
                log("Class:" + tmpNode.getNodeValue());
                tmpNewEntry.setClassName(tmpNode.getNodeValue()); 
            }
            // A missing classpath leaves the descriptor's classpath unset instead of failing the
            // entry.
            if (null != (tmpNode = extensionElement.getAttributes().getNamedItem(ATT_CLASSPATH)))
            {
                log("Not NULL Classpath, set:" + tmpNode.getNodeValue());
                
                tmpNewEntry.setClasspath(tmpNode.getNodeValue()); 
            }
            else
            {
                log("NULL classpath, leave null");
                
            }
            
            // Example: type="PICKUP_COMPONENT" without displayName gives
            // "Unnamed_PICKUP_COMPONENT".
            if (null == (tmpNode = extensionElement.getAttributes().getNamedItem(ATT_DISPLAY_NAME)))
            {
                tmpNewEntry.setDisplayName(DEFAULT_ATT_DISPLAY_NAME_PREFIX + tmpNewEntry.getType() );
            }
            else
            {
                tmpNewEntry.setDisplayName(tmpNode.getNodeValue());
            }
            
            
            log("Display name set to:" + (tmpNewEntry.getDisplayName()) );
            
            
            // The class is loaded while reading, so an entry whose class or classpath fails is
            // logged and left out, and only it is affected. A later element with the same id
            // replaces an earlier one.
            try
            {
                log("About to call tmpNewEntry.loadClassFromNameAndClasspath()" );
                tmpNewEntry.loadClassFromNameAndClasspath();
                log("Completed call tmpNewEntry.loadClassFromNameAndClasspath()" );
                
                registeredTypes.put(tmpNewEntry.getId(), tmpNewEntry);
                
            }
            catch (java.net.MalformedURLException ex)
            {
               log("Failed call to tmpNewEntry.loadClassFromNameAndClasspath(), skipping extension: MalformedURLException :" + ex.getMessage());
            }
            catch (ClassNotFoundException ex)
            {
                log("Failed call to tmpNewEntry.loadClassFromNameAndClasspath(), skipping extension: ClassNotFoundException :" + ex.getMessage());
            }
   
           
            node = node.getNextSibling();
        }
        log("Finished processing extensions");
        log("Exited reloadTypesMap");
        
    }
    
    /**
     * Scans the document's top-level nodes and returns the first element named
     * serviceExtensionsRegistry, or null if there is none.
     */
    protected Element getRootNode(Document doc)
    {
        Element root = null;
        
        Node node = doc.getFirstChild();
        
        while (null != node)
        {
            if (node instanceof Element && TAG_SERVICE_EXTENSIONS_REGISTRY.equals(node.getNodeName()) )
            {
                root = (Element) node;
                break;
            }
            else if (null != node)
            {
                node = node.getNextSibling();
                
                continue;
            }
        }
        
        return root;
    }
    
    /**
     * A minimal registry document with an empty root; loadRegistry falls back to it.
     */
    protected String getEmptyContent()
    {
        String rc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n"
                        + "<serviceExtensionsRegistry></serviceExtensionsRegistry>"
                        ;
        
        
        return rc;
        
    }
    
    /**
     * Forwards to logInformation only once setLog has supplied a log.
     */
    protected void log(String msg)
    {
        if (null != log)
        {
            log.logInformation(msg);
        }
    }
    
    /**
     * A null descriptor is ignored. A new id is always added; an existing id is replaced only when
     * replaceIfExists is true.
     */
    public void registerType(ServiceExtensionDescriptor descr, boolean replaceIfExists)
    {
        if (null == descr)
            return;
        
        if (null == getType(descr.getId()))
        {
            registeredTypes.put(descr.getId(), descr);
        }
        else if (replaceIfExists)
        {
            registeredTypes.put(descr.getId(), descr);
        }

    }
    
    /**
     * Returns null for an id that is not registered.
     */
    public ServiceExtensionDescriptor getType(String typeId)
    {
        return (ServiceExtensionDescriptor)registeredTypes.get(typeId);
    }
    
    /** 
     * To get a singleton instance of the registry.
     * 
     * @return
     *      the singleton instance of the ServiceExtensionsRegistry
     */
    public static ServiceExtensionsRegistry getDefault()
    {
        // Created on the first call; the constructor seeds the built-ins. The static
        // getExtensionInstanceFromDescriptor calls this for logging, so it also creates the
        // instance.
        if (null == singleton)
        {
            singleton = new ServiceExtensionsRegistry();
        }
        
        return singleton;
    }
    
    
   /**
    * Returns an instance of the provider class registered under the given id after
    * confirming that it implements IServiceExtensionProvider.
    * 
    * @param typeId
    *    id of the registered service extension
    * @param calledFromClass
    *    class used as the basis for loading the provider class; this class is used when null
    * 
    */
   public IServiceExtensionProvider getExtensionInstance(String typeId, Class calledFromClass)
   {
       log("Entered ServiceExtensionRegistry.getExtensionInstance(String id, Class callingClass)");

       if (null == typeId)
       {
           log("NULL id received, To return NULL, Exiting ServiceExtensionRegistry.getExtensionInstance(String id, Class callingClass)");
           return null;
       }
       
       // With no calling class given, this registry's class is the base for loading the provider.
       Class from = calledFromClass;
       
       if (null == from)
           from = this.getClass();
       
       
       // An unknown id gives a null descriptor; getExtensionInstanceFromDescriptor returns null
       // for it.
       ServiceExtensionDescriptor info = getType(typeId);
       
       if (null == info)
       {
           log("Got NULL extensionInfo");
       }
       else
       {
           log("Got NOT NULL extensionInfo");
       }
       
       IServiceExtensionProvider rc = getExtensionInstanceFromDescriptor(info, from);
       
       if (null == rc)
       {
           log("To return NULL, Exiting ServiceExtensionRegistry.getExtensionInstance(String id, Class callingClass)");
       }
       else
       {
           log("To return NOT NULL, Exiting ServiceExtensionRegistry.getExtensionInstance(String id, Class callingClass)");
           
       }
       
       return rc;
       
   }
    
    
   /**
    * Parses the string into a DOM Document and returns null when a parser exception is caught.
    */
   protected Document createDocument(String xmlContent) 
   {
       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       
       Document doc = null;
       
       try
       {
           // do not resolve external entities
           factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
           factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
           DocumentBuilder docBuilder = factory.newDocumentBuilder();
           doc = docBuilder.parse(new InputSource(new StringReader(xmlContent)));
           // normalize() merges adjacent text nodes, so sibling walks see one text node between
           // elements.
           doc.normalize();
       }
       catch (ParserConfigurationException ex)
       {
           // A parser configuration failure is not logged; the method returns null.
           ;
       }
       catch (SAXException ex)
       {
           ex.printStackTrace();
       }
       catch (IOException ex)
       {
           ex.printStackTrace();
       }
      
       return doc;
   } 
   
   /**
    * Builds a descriptor from one element without registering it or loading its class. It returns
    * null for a null element, a different tag, or a blank type or class.
    */
   public static ServiceExtensionDescriptor getDescriptorFromDomElement(Element element)
   {
       if (null == element)
           return null;
       
       if (!TAG_SERVICES_EXTENSION.equals(element.getNodeName()))
           return null;
       
       // Under DOM, getAttribute returns an empty string, not null, for an absent attribute, so
       // the trim checks below are what reject a missing or blank type or class.
       String type = element.getAttribute(ATT_TYPE);
       
       if (null == type)
           return null;
       
       String className = element.getAttribute(ATT_CLASS);
       
       if (null == className)
           return null;
       
       
       if (type.trim().equals(""))
           return null;
       
       if (className.trim().equals(""))
           return null;
       
       String id = element.getAttribute(ATT_ID);
       // An absent classpath is stored as the empty string that getAttribute returns.
       String classpath = element.getAttribute(ATT_CLASSPATH);
       String displayName = element.getAttribute(ATT_DISPLAY_NAME);
       
       
       // hasAttribute tells an absent displayName from an empty one; only an absent one gets the
       // default.
       if (null == displayName || !element.hasAttribute(ATT_DISPLAY_NAME))
       {
           displayName = DEFAULT_ATT_DISPLAY_NAME_PREFIX + type;
       }
       
       // An element without an id gets DEFAULT_ATT_ID, so several such elements share one id.
       if (null == id || !element.hasAttribute(ATT_ID))
       {
           id = DEFAULT_ATT_ID;
       }
       
       ServiceExtensionDescriptor descriptor = new ServiceExtensionDescriptor();
       
       descriptor.setId(id);
       descriptor.setType(type);
       descriptor.setClassName(className);
       descriptor.setClasspath(classpath);
       descriptor.setDisplayName(displayName);
       
       return descriptor;
       
    }
   
   /**
    * Returns a new provider instance, or null on any failure. The class is taken from the
    * descriptor if already set, or loaded and checked, and then cached on the descriptor.
    */
   public static IServiceExtensionProvider getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)
   {
       getDefault().log("Entered ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
       
       if (null == extensionInfo)
       {   
           getDefault().log("Returning NULL due to (null == extensionInfo)");
           
           getDefault().log("Exiting ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
           
           return null;
       }
               
       // Built-in descriptors already carry their class; XML entries have it set by
       // loadClassFromNameAndClasspath.
       Class classObject = extensionInfo.getClassObject();
       
       if (null == classObject)
       {
          getDefault().log("classObject is NULL, about to load classObject");
          
           try
           {
               // Loads the class by name through ServicesUtil, using the descriptor's classpath
               // and the calling class as base. On null or an exception the descriptor is left
               // without a class, so the next call tries again.
               classObject  = ServicesUtil.getDefault().loadClassFromUrlsClasspath(extensionInfo.getClassName(), extensionInfo.getClasspath(), calledFromClass);

               if (null == classObject)
               {
                   getDefault().log("Returning NULL from FileServicesUtil.getDefault().loadClassFromUrlsClasspath(extensionInfo.getClassName(), extensionInfo.getClasspath(), calledFromClass);");
                   
                   getDefault().log("Exiting ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
                   
                   return null;
               }
               
  
               // The interface class is resolved at most once; isAssignableFrom is true when
               // classObject implements IServiceExtensionProvider.
               if (!(iServiceExtensionProviderClass == null ? (iServiceExtensionProviderClass = loadClassByName("com.bradetec.xq.service.extensions.IServiceExtensionProvider")) : iServiceExtensionProviderClass).isAssignableFrom(classObject))
               {
                   getDefault().log("Returning NULL from if (!IServiceExtensionProvider.class.isAssignableFrom(object))");
                   
                   getDefault().log("Exiting ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
                   
                   return null;
               }
               
               // The class is cached only after it passes the interface check.
               extensionInfo.setClassObject(classObject);
               
           }
           catch (MalformedURLException ex)
           {
               getDefault().log("Returning NULL. MalformedURLException:" + ex.getMessage());
               
               getDefault().log("Exiting ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
               
               return null;
           }
           catch (ClassNotFoundException ex)
           {
               getDefault().log("Returning NULL. ClassNotFoundException:" + ex.getMessage());
               
               
               getDefault().log("Exiting ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
               
               return null;
           }
                      
            
       }
       else // there was already a classObject
       {
           getDefault().log("classObject is NOT NULL");
           
           // A class already on the descriptor is still checked against the interface on every
           // call.
           if (!(iServiceExtensionProviderClass == null ? (iServiceExtensionProviderClass = loadClassByName("com.bradetec.xq.service.extensions.IServiceExtensionProvider")) : iServiceExtensionProviderClass).isAssignableFrom(classObject))
           {
               getDefault().log("Expected IServiceExtensionProvider but instead got " + classObject.getName() );
               
               
               getDefault().log("Returning NULL from if (!IServiceExtensionProvider.class.isAssignableFrom(object))");
               
               getDefault().log("Exiting ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
               
               return null;
               
           }
           
       }
       
       getDefault().log("Got a valid classObject");
               
       
       IServiceExtensionProvider rc = null;
       
       try
       {
           getDefault().log("Will try to create new instance");
           
           // newInstance needs an accessible no-argument constructor; each call returns a separate
           // object. The catches below only log, so rc stays null on failure.
           rc = (IServiceExtensionProvider) classObject.newInstance();
           
           getDefault().log("Created new instance, class: " + rc.getClass().getName());
           
       }
       catch (ClassCastException ex)
       {
           getDefault().log("Returning NULL. ClassCastException:" + ex.getMessage());
           
       }
       catch (InstantiationException  ex )
       {
           getDefault().log("Returning NULL. InstantiationException:" + ex.getMessage());
           
       }
       catch (IllegalAccessException  ex)
       {
           getDefault().log("Returning NULL. IllegalAccessException:" + ex.getMessage());
           
       }
       
       if (null != rc)
       {
           getDefault().log("Returnung new instance, class: " + rc.getClass().getName());
       }
       
       getDefault().log("Exiting ServiceExtensionRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionDescriptor extensionInfo, Class calledFromClass)");
       
       
       return  rc;
       
   }
   
    // ===============================================
    //  accessors
    // ===============================================
 
       public URL getRegistryUrl()
       {
           // Built on the first call; if createRegistryUrl returns null, the next call tries
           // again.
           if (null == registryUrl)
           {
               registryUrl = createRegistryUrl();
           }
           
           return registryUrl;
       }
       
       /**
        * Parses DEFAULT_URL; a MalformedURLException is printed and null is returned.
        */
       protected URL createRegistryUrl()
       {
           String tmpStr = DEFAULT_URL;
           URL rc = null;
           
           try
           {
               rc = new URL(tmpStr);
           }
           catch (MalformedURLException ex)
           {
                ex.printStackTrace();
           }
           
           return rc;
           
       }
        
       /**
        * Can be called at any time; earlier messages are simply lost.
        */
       public void setLog(XQLog xqlog)
       {
          this.log = xqlog;
       }

       /**
        * Resolves a class with Class.forName. A ClassNotFoundException is rethrown as
        * NoClassDefFoundError with the original as its cause, so callers do not have to catch a
        * checked exception.
        */
       static Class loadClassByName( String className ) {
        try {
          return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
          throw (NoClassDefFoundError) new NoClassDefFoundError( ).initCause( e );
        }
      }
}
