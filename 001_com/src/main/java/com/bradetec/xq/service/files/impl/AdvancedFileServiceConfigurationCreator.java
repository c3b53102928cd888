/*
 * Builds a file service configuration object from a request XML string. The string is parsed into
 * a DOM and walked top-down: serviceRequest, then customConfiguration, commonConfiguration and
 * serviceExecutionResults, then destinations and components. Each level uses an anonymous
 * ChildrenElementsProcessor that sends each direct element child to the matching handler. The
 * handlers all write into the shared workingConfig field, which createConfiguration or
 * initializeConfigFrom must set before createConfigFromXML runs. createConfigFromXML then hands
 * workingConfig back and clears it, so one instance should run only one creation at a time.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.extensions.IServiceExtensionProviderFromDom;
import com.bradetec.xq.service.extensions.IServiceExtensionProviderFromXmlString;
import com.bradetec.xq.service.extensions.ServiceExtensionsRegistry;
import com.bradetec.xq.service.files.IContentCondition;
import com.bradetec.xq.service.files.IContentProperty;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IDestinationMapping;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfigurationCreator;
import com.bradetec.xq.service.files.pickup.FilePickupServiceConfiguration;
import com.bradetec.xq.service.util.ILogHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Subclasses supply the concrete configuration type, decide which initial configurations they
 * accept, and handle each child of customConfiguration; the common parsing lives here.
 */
public abstract class AdvancedFileServiceConfigurationCreator implements IFileServiceConfigurationCreator
{	    
    public static final String TAG_SERVICE_REQUEST = "serviceRequest";
    public static final String TAG_CUSTOM_CONFIGURATION = "customConfiguration";
    public static final String TAG_COMMON_CONFIGURATION = "commonConfiguration";
	public static final String TAG_CONTENT_DESTINATIONS = "contentDestinations";
	public static final String TAG_DESTINATION_ADDRESS = "destinationAddress";
	public static final String TAG_DESTINATION_ADDRESS_NAME = "name";
	public static final String TAG_DESTINATION_ADDRESS_TYPE = "type";
	public static final String TAG_DESTINATION_MAPPING = "destinationMapping";
	public static final String TAG_CONTENT_CONDITION = "contentCondition";
	public static final String TAG_PROPERTY = "property";
    public static final String TAG_STATUS_DESTINATIONS = "statusDestinations";
    public static final String TAG_COMPONENTS = "components";
    public static final String TAG_SERVICES_EXTENSION = "servicesExtension";
    public static final String TAG_SERVICE_EXECUTION_RESULTS = "serviceExecutionResults";
    public static final String TAG_COMPONENT = "component";
    public static final String ATT_CONTENT_PROPERTY_NAME = "name";
	public static final String ATT_CONTENT_PROPERTY_VALUE = "value";
	public static final String ATT_CONTENT_PROPERTY_TYPE = "type";
	public static final String ATT_CONTENT_PROPERTY_MATCHES_WHEN = "matchesWhen";
    public static final String ATT_COMPONENT_ID = "id";
    public static final String ATT_COMPONENT_CONFIG_URL = "configUrl";
    public static final String ATT_SERVICES_EXTENSION_CONFIG_URL = "configUrl";
	
	/**
	 * Configuration being filled during one creation; it is non-null only between the start of
	 * createConfiguration and the end of createConfigFromXML.
	 */
	protected IFileServiceConfiguration workingConfig = null;
	/**
	 * Last serviceRequest element seen, kept so subclasses can read its other attributes after
	 * parsing.
	 */
	protected Element serviceConfigurationElement;
	/**
	 * Class handed to the extension registry when looking up component providers; when null, the
	 * runtime class of this creator is used instead.
	 */
	protected Class userClass = null;
	/**
	 * Optional sink for the log helpers below; while it is unset, all logging is skipped.
	 */
	protected ILogHandler logHandler;

	public AdvancedFileServiceConfigurationCreator()
	{
		super();
	}
	
	protected abstract IFileServiceConfiguration createConfigurationInstance();
	 
	protected abstract boolean isValidConfigurationInstance(IFileServiceConfiguration config);
	
	protected abstract void processCustomConfigurationElement(Element customConfig, String elementName);

	/**
	 * Starts from a fresh instance, records the raw request on it, then fills it from the XML; a
	 * null or unparseable request still returns that instance, holding only the request string.
	 */
	public IFileServiceConfiguration createConfiguration(String requestXML)
	{
		logDebug("Entered FileServiceConfigurationCreator.createConfiguration(String requestXML)");	
		workingConfig = createConfigurationInstance();
		workingConfig.setRequestString(requestXML);
		IFileServiceConfiguration fsConfig = createConfigFromXML(requestXML);
		logDebug("Exiting FileServiceConfigurationCreator.createConfiguration(String requestXML)");	
		return fsConfig;
	}
	
	/**
	 * With no initial configuration this is the same as the one-argument form; otherwise the
	 * initial one must pass the subclass check or an IllegalArgumentException is thrown before
	 * anything is parsed.
	 */
	public IFileServiceConfiguration createConfiguration(IFileServiceConfiguration initialConfig, String requestXML)
	{
		if(null == initialConfig)
		{
			return createConfiguration(requestXML);
		}
		else
		{
			if(!isValidConfigurationInstance(initialConfig))
			{
				throw new IllegalArgumentException("Invalid configuration instance");
			}
			initializeConfigFrom(initialConfig, requestXML);
			return createConfigFromXML(requestXML);		
		}
	}
	
	/**
	 * Only a FileServiceConfiguration is copied through getCopy; any other valid type is not used
	 * beyond the check, and parsing starts from a fresh instance.
	 */
	protected void initializeConfigFrom(IFileServiceConfiguration initialConfig, String requestXML)
	{
		if(initialConfig instanceof FileServiceConfiguration)
		{
			workingConfig = initialConfig.getCopy();
		}
		else
		{
			workingConfig = createConfigurationInstance();
		}
		workingConfig.setRequestString(requestXML);
	}
	
	/**
	 * Requires workingConfig to be set already; it returns that object whether parsing worked or
	 * not.
	 */
	protected IFileServiceConfiguration createConfigFromXML(String requestXML)
	{
		logDebug("Entered FileServiceConfigurationCreator.createConfigFromXML(String requestXML)");	
		if(null == requestXML)
		{
            logErrorInRequestDocument(requestXML);
		}
		else
		{
			Document requestDoc = parseXmlString(requestXML);
			if(null != requestDoc)
			{
				processRequestDocument(requestDoc);
			}
			else
			{			
	            logErrorInRequestDocument(requestXML);
			}
		}
				
		IFileServiceConfiguration fsConfig = workingConfig;
		// Clearing the field here means handlers called after this point would fail on a null
		// workingConfig, so the object is returned only through fsConfig.
		workingConfig = null;
		logDebug("Exiting FileServiceConfigurationCreator.createConfigFromXML(String requestXML)");	
		return fsConfig;
	}
	
	protected void processRequestDocument(final Document requestDocument)
	{
		logDebug("Entered FileServiceConfigurationCreator.processRequestDocument(Document doc) ");	
		// The children of a Document are its top-level nodes, so only a root element named
		// serviceRequest is processed; any other root is only logged.
		ChildrenElementsProcessor requestDocumentProcessor = new ChildrenElementsProcessor(requestDocument)
		{
			protected void processChildElement(Element childElement, String childElementName)
			{
				if(TAG_SERVICE_REQUEST.equals(childElementName))
				{
					logDebug("Found serviceRequest");	
					processServiceRequest(childElement);
				}
				else
				{
					logDebug("Unrecognized element: " + childElementName);	
				}   
			}
		};
		requestDocumentProcessor.processChildren();
	
		logDebug("Exited FileServiceConfigurationCreator.processRequestDocument(Document doc) ");	
	}
	
	/**
	 * An optional uniqueId attribute becomes the configuration id. The three known sections are
	 * handled in document order, and any other child is ignored.
	 */
	protected void processServiceRequest(Element element)
	{
        serviceConfigurationElement = element;
        
        if(serviceConfigurationElement.hasAttribute("uniqueId"))
        {
        	workingConfig.setConfigurationId(serviceConfigurationElement.getAttribute("uniqueId"));  
        }
		
		ChildrenElementsProcessor sceProcessor = new ChildrenElementsProcessor(element)
		{
			protected void processChildElement(Element childElement, String childElementName)
			{
				logDebug("Found: " + childElementName);	
				if(TAG_CUSTOM_CONFIGURATION.equals(childElementName))
				{
					processCustomConfiguration(childElement);
				}
				else if(TAG_COMMON_CONFIGURATION.equals(childElementName))
				{
					processCommonConfiguration(childElement);		
				}
                else if(TAG_SERVICE_EXECUTION_RESULTS.equals(childElementName))
                {
                    processServiceExecutionResults(childElement);       
                }
			} 
		};
				
		sceProcessor.processChildren();
	}
	    
	protected void processCustomConfiguration(Element element)
	{
		// Each element directly under customConfiguration goes to the subclass hook, together with
		// its tag name.
		ChildrenElementsProcessor ccProcessor = new ChildrenElementsProcessor(element)
		{
			protected void processChildElement(Element childElement, String childElementName)
			{
                processCustomConfigurationElement(childElement, childElementName);
			}
		};
		
		ccProcessor.processChildren();
	}
	
	/**
	 * Handles content destinations, status destinations and components, in the order they appear;
	 * repeating a section adds its entries again and does not replace the earlier ones.
	 */
	protected void processCommonConfiguration(Element element)
	{
		ChildrenElementsProcessor commonProcessor = new ChildrenElementsProcessor(element)
		{
			protected void processChildElement(Element childElement, String childElementName)
			{
				logDebug("Found: " + childElementName);	

				if(TAG_CONTENT_DESTINATIONS.equals(childElementName))
				{
					processContentDestinations(childElement);
				}
                else if(TAG_STATUS_DESTINATIONS.equals(childElementName))
                {
                    processStatusDestinations(childElement);
                }
                else if(TAG_COMPONENTS.equals(childElementName))
                {
                    processComponents(childElement);
                }
			}
		};
        
		commonProcessor.processChildren();
	}
	
	protected void processContentDestinations(Element element)
	{
		// Plain addresses and mappings may be mixed; entries that fail validation come back as
		// null and are dropped without an error.
		ChildrenElementsProcessor contentDestinationProcessor = new ChildrenElementsProcessor(element)
		{
			protected void processChildElement(Element childElement, String childElementName)
			{
				logDebug("Found: " + childElementName);	
				if(TAG_DESTINATION_ADDRESS.equals(childElementName))
				{
					IDestinationAddress destAddress = getDestinationAddressFrom(childElement);
					if(null != destAddress)
					{
						workingConfig.addContentDestination(destAddress);
					}
				}
				else if(TAG_DESTINATION_MAPPING.equals(childElementName))
				{
					IDestinationMapping destMapping = getDestinationMappingFrom(childElement);
					if(null != destMapping)
					{
						workingConfig.addContentDestinationMapping(destMapping);
					}
				}				
			}
		};
	
		contentDestinationProcessor.processChildren();
	}
	
	/**
	 * Reads the name and type child elements of an address element. It returns null unless both a
	 * non-blank name and a type from VALID_ADDRESS_TYPES are present. An element with no child
	 * nodes at all also returns null.
	 */
	protected IDestinationAddress getDestinationAddressFrom(Element docElement)
	{
		logDebug("Entered FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");	
		NodeList docChildren = docElement.getChildNodes();
		if(null == docChildren)
		{
			logDebug("null == docChildren, Exited FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");	
			return null;
		}
		
		if(docChildren.getLength() <= 0)
		{
			logDebug("docChildren.getLength() <= 0, Exited FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");	
			return null;
		}

		DestinationAddress destAddress = new DestinationAddress();
		boolean nameFound = false;
		boolean validTypeFound = false;
		for(int i = 0; i < docChildren.getLength(); i++)
		{
			Node currentNode = null;
			currentNode = docChildren.item(i);
			if(currentNode instanceof Element)
			{
				if(currentNode.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = currentNode.getNodeName();
					if(TAG_DESTINATION_ADDRESS_NAME.equals(name))
					{
						// Only the first child node supplies the text, so the value is whatever
						// that node holds.
						String value = (null == currentNode.getFirstChild()) ? null : currentNode.getFirstChild().getNodeValue();
						logDebug("Found Element: " + name + " = " + value);
						if(null != value && !value.trim().equals(""))
						{
							// The name is checked for blankness but stored untrimmed; a later name
							// element replaces an earlier one.
							destAddress.setName(value);
							nameFound = true;
						}						
					}
					else if(TAG_DESTINATION_ADDRESS_TYPE.equals(name))
					{
						String value = (null == currentNode.getFirstChild()) ? null : currentNode.getFirstChild().getNodeValue();
						logDebug("Found Element: " + name + " = " + value);
						if(null != value)
						{
							// The type is trimmed and compared case-insensitively, but the
							// spelling stored is the one in VALID_ADDRESS_TYPES, so input " file "
							// matched against an entry "FILE" is stored as "FILE".
							value = value.trim();
							if(!value.equals(""))
							{
								for(int j = 0; j < IDestinationAddress.VALID_ADDRESS_TYPES.length; j++)
								{
									if(IDestinationAddress.VALID_ADDRESS_TYPES[j].equalsIgnoreCase(value))
									{
										destAddress.setType(IDestinationAddress.VALID_ADDRESS_TYPES[j]);
										validTypeFound = true;
										// Setting j to the array length ends the search after the
										// first match.
										j = IDestinationAddress.VALID_ADDRESS_TYPES.length;
									}
								}
							}
						}
					}
				}
			}
		}
		
		if(!nameFound)
		{
			logDebug("NO NAME FOR ADDRESS");
		}
		if(!validTypeFound)
		{
			logDebug("NO VALID TYPE FOR ADDRESS");
		}
				
		if(!nameFound || !validTypeFound)
		{
			logDebug("Returning NULL, Exited FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");	
			return null;
		}
		else
		{
			logDebug("LOADED ADDRESS: " + destAddress.getType() + ":" + destAddress.getName());
			logDebug("Exited FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");	
			return destAddress;
		}			
	}
	
	/**
	 * Any element with at least one child node, even whitespace only, yields a mapping object;
	 * conditions and addresses that fail to parse are left out, so the mapping may be empty.
	 */
	protected IDestinationMapping getDestinationMappingFrom(Element docElement)
	{
		NodeList docChildren = docElement.getChildNodes();
		if(null == docChildren)
		{
			return null;
		}
		
		if(docChildren.getLength() <= 0)
		{
			return null;
		}
		
		Node currentNode = null;
		DestinationMapping destMapping = null;
		destMapping = new DestinationMapping();
		for(int i = 0; i < docChildren.getLength(); i++)
		{
			currentNode = docChildren.item(i);
			if(currentNode instanceof Element)
			{
				if(currentNode.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = currentNode.getNodeName();
					if(TAG_CONTENT_CONDITION.equals(name))
					{
						IContentCondition contentCondition = getContentConditionFrom((Element)currentNode);
						if(null != contentCondition)
						{
							destMapping.addContentCondition(contentCondition);
						}
					}
					else if(TAG_DESTINATION_ADDRESS.equals(name))
					{
						IDestinationAddress aAddress = getDestinationAddressFrom((Element)currentNode);
						if(null != aAddress)
						{
							destMapping.addDestinationAddress(aAddress);
						}
					}
				}
			}
		}
		
		return destMapping;
	}
	
	/**
	 * Builds a condition tree by recursion: nested contentCondition elements become child
	 * conditions and property elements become property tests. Nesting depth is limited only by the
	 * document.
	 */
	protected IContentCondition getContentConditionFrom(Element docElement)
	{
		NodeList docChildren = docElement.getChildNodes();
		if(null == docChildren)
		{
			return null;
		}
		
		if(docChildren.getLength() <= 0)
		{
			return null;
		}
	
		Node currentNode = null;
		ContentCondition contentCondition = null;
		contentCondition = new ContentCondition();
		for(int i = 0; i < docChildren.getLength(); i++)
		{
			currentNode = docChildren.item(i);
			if(currentNode instanceof Element)
			{
				if(currentNode.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = currentNode.getNodeName();
					if(TAG_CONTENT_CONDITION.equals(name))
					{
						IContentCondition nestedCondition = getContentConditionFrom((Element)currentNode);
						if(null != nestedCondition)
						{
							contentCondition.addNestedCondition(nestedCondition);
						}
					}
					else if(TAG_PROPERTY.equals(name))
					{
						IContentProperty aProperty = getContentPropertyFrom((Element)currentNode);
						if(null != aProperty)
						{
							contentCondition.addPropertyCondition(aProperty);
						}
					}
                    else if(TAG_SERVICES_EXTENSION.equals(name))
                    {
                    }
				}
			}
		}
		
		return contentCondition;		
	}
	
	/**
	 * Reads a property test from attributes, but the element must still have a child node; a
	 * self-closing property element therefore returns null.
	 */
	protected IContentProperty getContentPropertyFrom(Element docElement)
	{
		NodeList docChildren = docElement.getChildNodes();
		if(null == docChildren)
		{
			return null;
		}
		
		if(docChildren.getLength() <= 0)
		{
			return null;
		}
		
		ContentProperty aContentProperty = new ContentProperty();
		
		// The name and value attributes are both required; if either is missing the whole property
		// is discarded.
		String name = docElement.hasAttribute(ATT_CONTENT_PROPERTY_NAME) ? docElement.getAttribute(ATT_CONTENT_PROPERTY_NAME) : null;
		if(null == name)
		{
			return null;
		}
		
		aContentProperty.setName(name.trim());

		String value = docElement.hasAttribute(ATT_CONTENT_PROPERTY_VALUE) ? docElement.getAttribute(ATT_CONTENT_PROPERTY_VALUE) : null;
		if(null == value)
		{
			return null;
		}
		
		aContentProperty.setValueTrimmed(value.trim());
		
		String type = docElement.hasAttribute(ATT_CONTENT_PROPERTY_TYPE) ? docElement.getAttribute(ATT_CONTENT_PROPERTY_TYPE) : null;
		if(null == type)
		{
			// Without a type attribute the comparison type defaults to "string".
			aContentProperty.setType("string");
		}
		else
		{
			aContentProperty.setType(type.trim());	
		}

		int matchesWhen = 0;
		// A DOM element returns an empty string for a missing attribute, and that matches no
		// keyword below, so an absent or unknown matchesWhen leaves the default 0, the same code
		// as EQUALS.
		String strMW = docElement.getAttribute(ATT_CONTENT_PROPERTY_MATCHES_WHEN);
		if(null != strMW)
		{
			strMW = strMW.trim();
			// Keyword to code, case-insensitive after trimming: EQUALS 0, NOT_EQUALS 1, GREATER 2,
			// LESS 3, GREATER_EQUAL 4, LESS_EQUAL 5; for example " less " gives 3.
			if("EQUALS".equalsIgnoreCase(strMW))
			{
				matchesWhen = 0;
			}
			else if("NOT_EQUALS".equalsIgnoreCase(strMW))
			{
				matchesWhen = 1;
			}
			else if("GREATER".equalsIgnoreCase(strMW))
			{
				matchesWhen = 2;
			}
			else if("LESS".equalsIgnoreCase(strMW))
			{
				matchesWhen = 3;
			}
			else if("GREATER_EQUAL".equalsIgnoreCase(strMW))
			{
				matchesWhen = 4;
			}
			else if("LESS_EQUAL".equalsIgnoreCase(strMW))
			{
				matchesWhen = 5;
			}
		}		
		aContentProperty.setMatchesWhen(matchesWhen);		
		
		return aContentProperty;
	}
	
    protected void processStatusDestinations(Element element)
    {
		// Only destinationAddress children count here, and invalid ones are skipped just as for
		// content destinations.
		ChildrenElementsProcessor statusDestinationProcessor = new ChildrenElementsProcessor(element)
		{
			protected void processChildElement(Element childElement, String childElementName)
			{
				if(TAG_DESTINATION_ADDRESS.equals(childElementName))
				{
					IDestinationAddress destAddress = getDestinationAddressFrom(childElement);
					if(null != destAddress)
					{
						workingConfig.addStatusDestination(destAddress);
					}
				}
			}
		};
	
		statusDestinationProcessor.processChildren();
    }
    
    protected void processComponents(Element element)
    {
		// There are two ways to declare a provider: a component looked up by its id attribute in
		// the default registry, or a servicesExtension whose descriptor is read from the element
		// itself. In both cases the first child node is the configuration passed on, and the
		// provider is added only if initialization reports success.
		ChildrenElementsProcessor componentsProcessor = new ChildrenElementsProcessor(element)
		{
			protected void processChildElement(Element childElement, String childElementName)
			{
                if(TAG_COMPONENT.equals(childElementName))
                {
                    logDebug("About to retrieve id");	
                    String id = childElement.getAttribute(ATT_COMPONENT_ID);
                    logDebug("Retrieved id:" + id);	
                    // The lookup class is the user class if one is set, otherwise this creator's
                    // runtime class.
                    Class aClass = getUserClass();
                    if(null == aClass)
                    {
                        aClass = AdvancedFileServiceConfigurationCreator.this.getClass();   
                    }
                    logDebug("About to get provider");	
                    IServiceExtensionProvider provider = ServiceExtensionsRegistry.getDefault().getExtensionInstance(id, aClass);
                    if(null != provider)
                    {
                        logDebug("Got provider:" + provider.getClass().getName());	
                        String configurationUrl = childElement.getAttribute(ATT_COMPONENT_CONFIG_URL);
                        logDebug("About to get node of component configuration xml");	
                        // The first child may be a whitespace text node and not the configuration
                        // element, depending on how the XML is laid out.
                        Node childNode = childElement.getFirstChild();                        
                        if(null == childNode)
                        {
                            logDebug("Got a null node for component configuration");	
                        }
                        else
                        {
                            logDebug("Got node for component configuration named:" + childNode.getNodeName());	
                        }
                        logDebug("About to initialize provider");	
                        if(initializeComponentProvider(provider, childNode, configurationUrl))
                        {
                            logDebug("Success to initialize component, adding to workingConfig");	
                            workingConfig.addComponentProvider(provider);
                        }
                        else
                        {
                            logDebug("Failed to initialize component, component NOT added to workingConfig");	
                        }
                    }
                    else
                    {
                        logDebug("Got NULL provider");	
                    }
                }
                else if(TAG_SERVICES_EXTENSION.equals(childElementName))
                {
                    Class aClass = getUserClass();
                    if(null == aClass)
                    {
                        aClass = AdvancedFileServiceConfigurationCreator.this.getClass();   
                    }
                    IServiceExtensionProvider provider = ServiceExtensionsRegistry.getExtensionInstanceFromDescriptor(ServiceExtensionsRegistry.getDescriptorFromDomElement(childElement), aClass);
                    if(null != provider)
                    {
                        String configurationUrl = childElement.getAttribute(ATT_SERVICES_EXTENSION_CONFIG_URL);
                        Node childNode = childElement.getFirstChild();
                        if(initializeComponentProvider(provider, childNode, configurationUrl))
                        {
                            workingConfig.addComponentProvider(provider);
                        }
                    }
                }
			}
		};
	
		componentsProcessor.processChildren();
    }    

    /**
     * Returns false only for a null provider; any other provider yields true. DOM-based providers
     * receive the configuration node first.
     */
    protected boolean initializeComponentProvider(IServiceExtensionProvider provider, Node configurationNode, String configurationUrl)
    {
        if(null == provider)
        {
            return false;
        }

        if(provider instanceof IServiceExtensionProviderFromDom)
        {
            ((IServiceExtensionProviderFromDom)provider).initializeProvider(configurationNode);
        }
        else if(provider instanceof IServiceExtensionProviderFromXmlString)
        {
        }
        
        return true;
    }  
    
    protected void processServiceExecutionResults(Element element)
    {
        
    }
    
    protected void logErrorInRequestDocument(String requestXML)
    {
        
    }
    
	/**
	 * Returns null when the parser cannot be configured or the text is not well-formed XML,
	 * because the exceptions are caught here; createConfigFromXML treats null as a bad request.
	 */
	protected Document parseXmlString(String xml)
	{
		Document	doc = null;
		DocumentBuilderFactory	fac = DocumentBuilderFactory.newInstance();
		
		try 
		{
			// Keep external entities and DTDs from being resolved
			fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			fac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder	docB = fac.newDocumentBuilder();
			doc = docB.parse(new InputSource(new StringReader(xml)));
			// Normalizing merges adjacent text nodes, so reading the first child of an element
			// gives its full text.
			doc.normalize();
		}
		catch(ParserConfigurationException e) 
		{
		}
		catch(SAXException e) 
		{
		}
		catch(IOException e)
		{	
		}

		return doc;
	}
    
    public Class getUserClass()
    {
        return userClass;
    }
    
    public void setUserClass(Class aClass)
    {
        userClass = aClass;
    }
    
    public void setLogHandler(ILogHandler handler)
    {
        logHandler = handler;
    }
    
    /**
     * The logging helpers do nothing until setLogHandler has been called, so calling them is
     * allowed at any time.
     */
    public void logDebug(String str)
    {
        if(null != logHandler)
            logHandler.logDebug(str);
    }
    
    public void logError(String str)
    {
        if(null != logHandler)
            logHandler.logError(str);
    }
    
    public void logInformation(String str)
    {
        if(null != logHandler)
            logHandler.logInformation(str);
    }
    
    public void logWarning(String str)
    {
        if(null != logHandler)
            logHandler.logWarning(str);
    }

	/**
	 * This is an inner class so that its subclasses can reach logDebug and workingConfig. Each
	 * subclass decides what to do with one element child; processChildren supplies the walk.
	 */
	protected abstract class ChildrenElementsProcessor
	{
		protected Node node;
		
		public ChildrenElementsProcessor(Node toProcess)
		{
			node = toProcess;
		}
		
		protected abstract void processChildElement(Element childElement, String childElementName);
		
		/**
		 * Visits only the direct children of node, in document order, skipping text, comment and
		 * other non-element nodes; a null node or one with no children is a no-op.
		 */
		public void processChildren()
		{
			logDebug("Entered ChildrenElementsProcessor.processChildren ");	
				
			if(null == node)
			{
				logDebug("NULL node, Exited ChildrenElementsProcessor.processChildren ");	
                return;
			}
			
			NodeList docChildren = node.getChildNodes();
			if(null == docChildren)
			{
				logDebug("NULL docChildren, Exited ChildrenElementsProcessor.processChildren ");	
                return;
        	}
		
			if(docChildren.getLength() <= 0)
			{
				logDebug("docChildren.getLength() <= 0, Exited ChildrenElementsProcessor.processChildren ");	
                return;
			}

			Node currentNode = null;
			for(int i = 0; i < docChildren.getLength(); i++)
			{
				currentNode = docChildren.item(i);
				if(null != currentNode)
				{
					if(currentNode.getNodeType() == Node.ELEMENT_NODE)
					{
						logDebug("Found ELEMENT node: \"" + currentNode.getNodeName() + "\"" );
						processChildElement((Element)currentNode, currentNode.getNodeName());
					}
				}
			}
			
			logDebug("Exited ChildrenElementsProcessor.processChildren ");	
		}
	}
}
