/*
 * Builds a file service configuration object from an XML request string by parsing it into a DOM
 * and walking that DOM from the top down. createConfiguration makes a fresh configuration through
 * the subclass factory and keeps it in workingConfig. The processing methods add content
 * destinations, status destinations and loaded component providers to that shared object, and
 * createConfigFromXML then hands it back and clears the field. Walking the direct element children
 * of a node goes through the inner ChildrenElementsProcessor, whose subclasses handle each element
 * and can check counts once the walk ends. Component providers are found through
 * ServiceExtensionsRegistry by id, by a subclass default id or by a class-name descriptor, and are
 * then initialized from their XML node. Subclasses decide the root tag, which components are
 * allowed at which position, and any extra type-specific elements.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.extensions.IServiceExtensionProviderFromDom;
import com.bradetec.xq.service.extensions.IServiceExtensionProviderFromXmlString;
import com.bradetec.xq.service.extensions.ServiceExtensionDescriptor;
import com.bradetec.xq.service.extensions.ServiceExtensionsRegistry;
import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfigurationCreator;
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
 * Subclasses supply the configuration instance, the root tag name, a per-position component check
 * and the processing of their own elements; everything else is driven from createConfiguration.
 * Per-call state lives in the workingConfig and rootConfigurationElement fields, so overlapping
 * calls on one instance would share them.
 */
public abstract class SimplifiedFileServiceConfigurationCreator implements IFileServiceConfigurationCreator {
	
	/**
	 * Element names recognized in the request XML; the ATT_ constants below are attribute names
	 * read from the root and component elements.
	 */
	public static final String TAG_DESTINATION_ADDRESS		= "destinationAddress";
	public static final String TAG_DESTINATION_ADDRESS_NAME		= "name";
	public static final String TAG_DESTINATION_ADDRESS_TYPE		= "type";
	public static final String TAG_CONTENT_DESTINATIONS		= "contentDestinations";
	public static final String TAG_STATUS_DESTINATIONS		= "statusDestinations";
	public static final String TAG_COMPONENTS				= "components";
	public static final String TAG_SPLITTER					= "splitter";
	public static final String TAG_FILE_PICKUP				= "filePickup";
	public static final String TAG_FILE_DROP				= "fileDrop";
	public static final String TAG_AGGREGATOR				= "aggregator";
	public static final String TAG_SERVICE_EXECUTION_RESULTS= "serviceExecutionResults";
	public static final String ATT_UNIQUE_ID				= "uniqueId";	
	public static final String ATT_ID						= "id";
	public static final String ATT_PROVIDER_CLASS			= "providerClass";
	public static final String ATT_CLASSPATH				= "classpath";
	public static final String ATT_DISPLAY_NAME				= "displayName";
	
	
	/**
	 * May stay null; every log method then does nothing.
	 */
	protected ILogHandler logHandler = null;
	/**
	 * Configuration being filled during one createConfiguration call; it is set at the start of
	 * the call and reset to null once the document has been processed.
	 */
	protected IFileServiceConfiguration workingConfig = null;
	/**
	 * The root element whose name matched getRootConfigurationTagName; it stays set after the call
	 * ends, so subclasses can read it.
	 */
	protected Element rootConfigurationElement = null;
	/**
	 * Passed to the extension registry on every provider lookup; when it is null, the creator's
	 * own runtime class is used instead.
	 */
	protected Class userClass = null;
	
	public SimplifiedFileServiceConfigurationCreator() {
		
	}
	
	public SimplifiedFileServiceConfigurationCreator( ILogHandler logHandler ) {
		this.logHandler = logHandler;	
	}
		
	/*
	 * Method to verify if the component at the position position in the components
	 * list is supported. This method is being used to leave user configuration
	 * creator the freedom to only support some components in some positions of
	 * the components list.
	 */
	protected abstract boolean supportsComponent( Element node, int position );
	
	/**
	 * Method to return the root tag name for the configuration to be built 
	 */
	protected abstract String getRootConfigurationTagName();
	
	/**
	 * Called once per createConfiguration call; setRequestString is called on the result straight
	 * away, so a null return fails with a NullPointerException.
	 */
	protected abstract IFileServiceConfiguration createConfigurationInstance();	
	
	/**
	 * Method that will be called to process the type specific configuration elements
	 * In a gateway project, this will obtain the list of services to be matched against
	 * The back end component to send the message to.
	 * @param root
	 */
	protected abstract void processTypeConfigurationElements( Element root );
	
	
	/**
	 * The request string is stored on the new configuration before parsing, so a request whose
	 * root tag does not match still yields a configuration carrying that string.
	 */
	public IFileServiceConfiguration createConfiguration(String requestXML) {
		logDebug("Entered FileServiceConfigurationCreator.createConfiguration(String requestXML)");
		
		workingConfig = createConfigurationInstance();
		workingConfig.setRequestString(requestXML);
		
		// Null, unparsable or unreadable XML surfaces as a FileServicesException, with any parser
		// error attached as the cause.
		IFileServiceConfiguration config = createConfigFromXML(requestXML);
		
		logDebug("Exiting FileServiceConfigurationCreator.createConfiguration(String requestXML)");
		return config;		
	}
	
	/**
	 * Method to create configuration object by processing the XML string passed
	 * @param requestXML
	 */
	protected IFileServiceConfiguration createConfigFromXML(String requestXML) {
		logDebug("Entered FileServiceConfigurationCreator.createConfigFromXML(String requestXML)");
		
		// Relies on workingConfig having been set by createConfiguration first; the processing
		// methods add to it and would fail with a NullPointerException if it were null.
		if ( null == requestXML ) {
			throw new FileServicesException("Attempted to create configuration from null XML string");
		}
		
		Document doc = null;
		try {
			doc = parseXmlString( requestXML );
		} catch (ParserConfigurationException e) {
			throw new FileServicesException(
					"ParserConfigurationException while reading XML string while creating configuration",
					e);
		} catch (SAXException e) {
			throw new FileServicesException(
					"SAXException while reading XML string while creating configuration",
					e);
		} catch (IOException e) {
			throw new FileServicesException(
					"IOException while reading XML string while creating configuration",
					e);
		}
				
		if ( null == doc ) {
			throw new FileServicesException(
					"Unable to get DOM xml document by parsing xml string while creating configuration");
		}
		
		// Fills workingConfig in place; the walk itself returns nothing.
		processRequestDocument( doc );
		
		// Hands the filled object to the caller and clears the field, so the next call starts from
		// a fresh instance.
		IFileServiceConfiguration config = workingConfig;
		workingConfig = null;
		
		logDebug("Exiting FileServiceConfigurationCreator.createConfigFromXML(String requestXML)");
		
		return config;
	}
	
	/**
	 * Template for walking only the direct element children of one node. processChildren calls
	 * processChildElement for each element in document order, skipping text, comment and other
	 * nodes, and then calls processedAllChildren. validChildren is a counter that only subclasses
	 * raise, through incrementValidChildren, and the destination sections base their at-least-one
	 * checks on it. As a non-static inner class it can reach the creator's logging methods and
	 * workingConfig.
	 */
	protected abstract class ChildrenElementsProcessor  {
		protected Node node = null;
		
		protected int validChildren = 0;
		
		public ChildrenElementsProcessor( Node node ) {
			this.node  = node;
		}
		
		protected abstract void processChildElement( Element childElement,String childName );
		
		public void processChildren() {
			logDebug("Entered ChildrenElementsProcessor.processChildren ");
			// Reset so that a processor reused for a second walk does not carry over the old
			// count.
			validChildren = 0;
			// A null node returns before processedAllChildren is called, so end-of-walk checks are
			// skipped entirely in this case.
			if ( null == node ) {
				logDebug("NULL node, Exited ChildrenElementsProcessor.processChildren ");
				return;
			}
			NodeList docChildren = node.getChildNodes();
			if ( null == docChildren ) {
				logDebug("NULL docChildren, Exited ChildrenElementsProcessor.processChildren ");
				// A node with no children still reaches processedAllChildren, so an empty section
				// tag fails its at-least-one check.
				processedAllChildren(0);
				return;
			}
			if ( docChildren.getLength() <= 0 ) {
				logDebug("docChildren.getLength() <= 0, Exited ChildrenElementsProcessor.processChildren ");
				processedAllChildren(0);
				return;
			}
			
			Node tmpNode = null;
			int nodeType = -1;
			int count = 0;
			for ( count = 0 ; count < docChildren.getLength() ; count++ ) {
				tmpNode = docChildren.item(count);
				if ( null != tmpNode ) {
					nodeType = tmpNode.getNodeType();
					if ( nodeType == Node.ELEMENT_NODE ) {
						// found a valid element node
						logDebug("Found ELEMENT node: \"" + tmpNode.getNodeName() + "\"");
						processChildElement((Element) tmpNode, tmpNode.getNodeName());
					}
				}
			}
			
			// count here is the total number of child nodes, text and comments included; for
			// example, an element holding whitespace, one element and more whitespace passes 3.
			// The overrides in this class ignore the argument and use validChildren.
			processedAllChildren( count );
			logDebug("Exited ChildrenElementsProcessor.processChildren ");
		}
		
		public int getValidChildren() {
			return validChildren;
		}
		
		public void incrementValidChildren( int howMuch ) {
			validChildren += howMuch;
		}
		
		/**
		 * Method called when we have processed all direct children of the passed Element
		 * @param childrenCount
		 */
		protected void processedAllChildren( int childrenCount ) {
			//do nothing
		}
		
	}
	
	
	/**
	 * Method to process the DOM document for the configuration request
	 * @param doc
	 */
	protected void processRequestDocument( Document doc ) {
		logDebug("Entered FileServiceConfigurationCreator.processRequestDocument(Document doc) ");
		
		// A Document's only element child is the document element, so it alone can match the root
		// tag name; any other name is logged, and the configuration then carries only its request
		// string.
		ChildrenElementsProcessor processor = new ChildrenElementsProcessor(doc) {
			protected void processChildElement(Element tmpElement,String nodeName) {
				if( getRootConfigurationTagName().equals(nodeName) ) {
					logDebug("Found crd root"+getRootConfigurationTagName());
					processServiceRequest( tmpElement );
				} else {
					logDebug("Unrecognized element: "+nodeName);
				}
			}			
		};
		
		processor.processChildren();		
		
		logDebug("Exited FileServiceConfigurationCreator.processRequestDocument(Document doc) ");		
	}
	
	/**
	 * Method that processes the service requests in the DOM doc passed, and adds it to the
	 * working Configuration object in the workingConfig instance variable
	 * @param doc
	 */
	protected void processServiceRequest( Element doc ) {
		
		// Stored in the field before the subclass hook runs, so processTypeConfigurationElements
		// and the later steps can read it.
		rootConfigurationElement = doc;
		
		// Without a uniqueId attribute, the configuration id stays whatever
		// createConfigurationInstance left it as.
		if ( rootConfigurationElement.hasAttribute(ATT_UNIQUE_ID)) {
			workingConfig.setConfigurationId(rootConfigurationElement.getAttribute(ATT_UNIQUE_ID));
		}
		
		// Runs before the standard sections below, so the subclass handles the root before any
		// destinations or components are added.
		processTypeConfigurationElements( doc );
		
		// Sections are handled in document order, and a repeated section adds its entries again;
		// children with other names are ignored silently.
		ChildrenElementsProcessor processor = new ChildrenElementsProcessor(doc) {
			protected void processChildElement(Element tmpNode,String nodeName) {
				
				logDebug("Found: "+ nodeName);
				
				if ( TAG_CONTENT_DESTINATIONS.equals(nodeName) ) {
					processContentDestinations( tmpNode );
				} else if ( TAG_STATUS_DESTINATIONS.equals(nodeName) ) {
					processStatusDestinations( tmpNode );
				} else if ( TAG_COMPONENTS.equals(nodeName) ) {
					processComponents( tmpNode );
				} else if ( TAG_SERVICE_EXECUTION_RESULTS.equals(nodeName) ) {
					processServiceExecutionResults( tmpNode );
				}
			}
		};
		
		processor.processChildren();		
	}
	
	/**
	 * Process the contentDestinations tag in request document
	 * @param node
	 */
	protected void processContentDestinations( Element node ) {
		
		// An invalid destinationAddress throws from getDestinationAddressFrom and aborts the whole
		// request; only a destinationAddress with no child nodes yields null, and that one is just
		// not counted.
		ChildrenElementsProcessor processor = new ChildrenElementsProcessor(node) {
			protected void processChildElement(Element tmpNode,String nodeName) {
				
				logDebug("Found: "+ nodeName);
				if ( TAG_DESTINATION_ADDRESS.equals(nodeName) ) {
					// validate passed type...
					IDestinationAddress address = getDestinationAddressFrom( tmpNode );
					
					if ( null != address ) {
						incrementValidChildren(1);
						workingConfig.addContentDestination( address );
					}
				}				
			}
			
			// Example: <contentDestinations/>, or one holding only <destinationAddress/>, ends
			// with zero valid children and throws here.
			protected void processedAllChildren(int childrenCount) {
				if ( getValidChildren() <= 0 ) {
					throw new FileServicesException(
							"ContentDestinations does not contain or contains an invalid DestinationAddress. " +
							"ContentDestinations tag, when present, MUST contain at least ONE valid DestinationAddress defined." );
				}
			}			
		};
		
		processor.processChildren();		
	}
	
	/**
	 * Returns an IDestinationAddress object from the node passed, or null if none could
	 * be found out or created from the contents of the passed node
	 * @param node
	 */
	protected IDestinationAddress getDestinationAddressFrom( Element node ) {
		// Returns null only when the element has no child nodes; otherwise it returns a filled
		// address or throws, so the callers' null checks skip only an empty address element.
		logDebug("Entered FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");
		NodeList docChildren = node.getChildNodes();
		if ( null == docChildren ) {
			logDebug("null == docChildren, Exited FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");
			return null;
		}
		if ( docChildren.getLength() <= 0 ) {
			logDebug("docChildren.getLength() <= 0, Exited FileServiceConfigurationCreator.getDestinationAddressFrom(Element element)");
			return null;
		}
		
		DestinationAddress addr = new DestinationAddress();
		
		Node tmpNode = null;
		int nodeType = -1;
		String tmpString = null;
		String tmpStringValue = null;
		boolean hasType = false;
		boolean hasName = false;
		int count = 0;
		for ( count = 0 ; count < docChildren.getLength() ; count++ ) {
			tmpNode = docChildren.item(count);
			// Only element children count; text such as indentation whitespace is skipped.
			if ( !(tmpNode instanceof Element) ) {
				continue;
			} else if ( tmpNode.getNodeType() != Node.ELEMENT_NODE ) {
				continue;
			}
			tmpString = tmpNode.getNodeName();
			
			// If <name> appears more than once, the last non-blank value wins.
			if ( TAG_DESTINATION_ADDRESS_NAME.equals(tmpString) ) {
				tmpStringValue = null;
				Node tmpNode1 = tmpNode.getFirstChild();
				if ( null != tmpNode1 ) {
					tmpStringValue = tmpNode1.getNodeValue();
				}
				// The value comes from the first child node, normally the text inside the tag. A
				// whitespace-only name is ignored, while a non-blank name is stored as read,
				// surrounding whitespace included.
				if ( ( null != tmpStringValue ) && ( !tmpStringValue.trim().equals("") ) ) {
					addr.setName(tmpStringValue);
					hasName = true;
				}
			} else if ( TAG_DESTINATION_ADDRESS_TYPE.equals(tmpString) ) {
				tmpStringValue = null;
				Node tmpNode1 = tmpNode.getFirstChild();
				if ( null != tmpNode1 ) {
					tmpStringValue = tmpNode1.getNodeValue();
				}
				
				if ( null != tmpStringValue ) {
					// The type is trimmed and matched, ignoring case, against
					// IDestinationAddress.VALID_ADDRESS_TYPES, and the array's own spelling is
					// what gets stored. A type that matches nothing leaves hasType unchanged, so
					// an earlier valid type is kept.
					tmpStringValue = tmpStringValue.trim();
					if ( !tmpStringValue.equals("") ) {
						
						// validate passed type...					
						for ( int i = 0 ; i < IDestinationAddress.VALID_ADDRESS_TYPES.length ; i++ ) {
							if ( IDestinationAddress.VALID_ADDRESS_TYPES[i].equalsIgnoreCase(tmpStringValue)) {
								addr.setType(IDestinationAddress.VALID_ADDRESS_TYPES[i]);
								hasType = true;
								// Setting i past the end stops the scan at the first match.
								i = IDestinationAddress.VALID_ADDRESS_TYPES.length;
							}
						}
						
					}
				}				
			}		
		}
		
		// Also thrown when every <type> given was blank or unknown, not only when the tag is
		// absent.
		if ( !hasType ) {
			throw new FileServicesException("<type> value not specified for destinationAddress");
		}
		
		String type = addr.getType();
		if ( null == type ) {
			throw new FileServicesException("<type> value read was null for destinationAddress");
		}
		type = type.trim();
		// Types exit and reply_to, compared ignoring case, are the only ones that may omit a name;
		// every other type needs a non-blank <name>.
		if ( (! "exit".equalsIgnoreCase(type)) &&
				( !"reply_to".equalsIgnoreCase(type)) &&
				( !hasName )) {
			throw new FileServicesException("<name> value not specified for destinationAddress with type being different than exit and reply_to");
		}
		
		return addr;		
	}
	
	/**
	 * Process the StatusDestinations tag in request document
	 * @param node
	 */
	protected void processStatusDestinations( Element node ) {
		
		// Same rules as for content destinations: invalid addresses throw, empty ones are skipped,
		// and at least one valid address is required whenever the section is present.
		ChildrenElementsProcessor processor = new ChildrenElementsProcessor(node) {
			protected void processChildElement(Element tmpNode,String nodeName) {
				
				if ( TAG_DESTINATION_ADDRESS.equals(nodeName) ) {
					// validate passed type...
					IDestinationAddress address = getDestinationAddressFrom( tmpNode );
					if ( null != address ) {
						incrementValidChildren(1);
						workingConfig.addStatusDestination(address);
					}					
				}				
			}
			
			protected void processedAllChildren(int childrenCount) {
				if ( getValidChildren() <= 0 ) {
					throw new FileServicesException(
							"StatusDestinations does not contain or contains an invalid DestinationAddress. " +
							"StatusDestinations tag, when present, MUST contain at least ONE valid DestinationAddress defined." );
				}
			}			
		};
		
		processor.processChildren();		
	}
	
	/**
	 * Method that processes the Service Execution results tag in the request
	 * @param node
	 */
	protected void processServiceExecutionResults( Element node ) {
		// do nothing
	}
	
	/**
	 * Method that processes the components tag, which should contain
	 * a series of tags to load providers
	 * @param node
	 */
	protected void processComponents( Element node ) {
		
		logDebug("Entered SimplifiedFileServiceConfigurationCreator.processComponents(Element node) ");
		
		// A null or empty components element loads nothing and is not an error, unlike an empty
		// destination section.
		if ( null == node ) {
			logDebug("(null == node), Exited SimplifiedFileServiceConfigurationCreator.processComponents(Element node)");
			return;
		}
		NodeList docChildren = node.getChildNodes();
		if ( null == docChildren ) {
			logDebug("(null == docChildren), Exited SimplifiedFileServiceConfigurationCreator.processComponents(Element node)");
			return;
		}
		if ( docChildren.getLength() <= 0 ) {
			logDebug("(docChildren.getLength() <= 0), Exited SimplifiedFileServiceConfigurationCreator.processComponents(Element node)");
			return;
		}
				
		// Counts the components added so far and is the position passed to supportsComponent, so
		// only element children advance it. Example: whitespace, <filePickup/>, whitespace,
		// <fileDrop/> asks about positions 0 and 1.
		int componentPosition = 0;
		Node tmpNode = null;
		IServiceExtensionProvider provider = null;			
		for ( int count = 0 ; count < docChildren.getLength() ; count++ ) {
			tmpNode = docChildren.item(count);
			if ( null == tmpNode ) {
				continue;
			} else if ( tmpNode.getNodeType() != Node.ELEMENT_NODE ) {
				continue;
			}
		
			// Checked before the provider is loaded, so a rejected component is never
			// instantiated.
			if ( !supportsComponent((Element) tmpNode,componentPosition) ) {
				throw new FileServicesException(
						"Found unsopported component or component in invalid order position: "+tmpNode.getNodeName());
			}
			
			logDebug("About to load provider for component"+tmpNode.getNodeName());
			
			provider =  loadProviderFrom( (Element) tmpNode );
			if ( null == provider ) {
				throw new FileServicesException(
						"Provider IServiceExtensionProvider loaded is null");				
			}
			
			logDebug("Loaded provider for component"+tmpNode.getNodeName()+"About to initialize it");
			
			// The node passed is the element's first child node, which is a whitespace text node
			// when the XML is indented, not necessarily the first nested element.
			if ( !initializeComponentProvider(provider, tmpNode.getFirstChild()) ) {
				throw new FileServicesException(
						"Failed to initialize provider class:" +provider.getClass().getName());
			}
			
			logDebug("Successfully initialized component provider, adding to workingConfig");
			
			// Providers are added in document order, the same order as their positions.
			workingConfig.addComponentProvider(provider);
			componentPosition++;			
		}
		
		logDebug("Exited normally SimplifiedFileServiceConfigurationCreator.processComponents(Element node), loaded"
				+componentPosition+" components into config");
		
	}
	
	/**
	 * Returns IServiceExtensionProvider for the passed element, whatever tpe it
	 * might be
	 * @param componentElem
	 */
	protected IServiceExtensionProvider loadProviderFrom( Element componentElem ) {
		
		// Lookup order: an id attribute goes to the registry, falling back to providerClass when
		// the registry returns null. A blank id with providerClass loads by class, and a blank id
		// without it is replaced by the default id. With no id but a providerClass, loading goes
		// straight to a descriptor built from the element; with neither, getDefaultComponentId is
		// used. Null comes back when nothing matches, and processComponents turns that into an
		// exception.
		IServiceExtensionProvider provider = null;
		boolean tryToLoadByClass = false;
		Class user = getUserClass();
		if ( null == user ) {
			user = this.getClass();
		}
		String id = null;
		
		if ( componentElem.hasAttribute(ATT_ID) ) {
			logDebug("About to retrieve id");
			id = componentElem.getAttribute( ATT_ID );
			// Example: <fileDrop id=" "/> without providerClass looks up the default id; with the
			// base default of null, the method then returns null.
			if ( "".equals(id.trim()) && (!componentElem.hasAttribute(ATT_PROVIDER_CLASS))) {
				logDebug("ID is blank and no providerClass specified, will attempt to use default component Id");
				id = getDefaultComponentId();
				logDebug("Default id:"+id);
			}
			if ( null == id ) {
				logDebug("Null id");
				if ( componentElem.hasAttribute(ATT_PROVIDER_CLASS) ) {
					tryToLoadByClass = true;
				}					
			} else if ( "".equals(id.trim()) ) {
				logDebug("Empty id");
				if ( componentElem.hasAttribute(ATT_PROVIDER_CLASS) ) {
					tryToLoadByClass = true;
				}				
			} else {
				logDebug("Retrieved id:"+id);
				// get provider
				logDebug("About to get provider");
				// The id is passed together with the user class, or this creator's class when none
				// was set.
				provider = ServiceExtensionsRegistry.getDefault().getExtensionInstance(id, user);
				if ( null == provider ) {
					if ( componentElem.hasAttribute(ATT_PROVIDER_CLASS) ) {
						logWarning("Unable to load component provider by ID: "+id+", will attempt to load from class name");
						tryToLoadByClass = true;						
					}
				} else {
					logDebug("Got provider by ID, class:"+provider.getClass().getName());
				}
			}
		} else if ( componentElem.hasAttribute(ATT_PROVIDER_CLASS) ) {
			tryToLoadByClass = true;
		} else {
			logDebug("About to retrieve default id");
			id = getDefaultComponentId();
			if ( null != id ) {
				logDebug("Retrieved default id:"+id);
				// get provider
				logDebug("About to get provider");
				provider = ServiceExtensionsRegistry.getDefault().getExtensionInstance(id, user);
				if ( null != provider ) {
					logDebug("Got provider by ID, class:"+provider.getClass().getName());
				}
			} else {
				logDebug("No default Id exists");				
			}
		}		
		
		// Example: <fileDrop id="" providerClass="x.Y"/> reaches this point and gets a descriptor
		// with id NO_ID and display name Unnamed_DROP_COMPONENT.
		if ( tryToLoadByClass ) {
			logDebug("Will attempt to load provider by class name");
			ServiceExtensionDescriptor desc = getDescriptorFromDomElement(componentElem);
			provider = ServiceExtensionsRegistry.getExtensionInstanceFromDescriptor(
					desc, user);
			
			if ( null != provider ) {
				logDebug("Got provider by class:"+provider.getClass().getName());
			}
		}
		
		return provider;		
	}
	
	/**
	 * Method to get DEFAULT component id. By default return NULL. This is to be
	 * overriden by any implementing class
	 */
	protected String getDefaultComponentId() {
		// Returning null, as here, turns off every default-id lookup in loadProviderFrom.
		return null;
	}
	
	/**
	 * Returns a descriptor suitable to get an extension provider instance 
	 * according to the element's type (servicesExtension or built in like fileDrop or
	 * some other component which before was being hard-coded, aggregator, etc),
	 * will return null 
	 * @param domElement
	 */
	protected ServiceExtensionDescriptor getDescriptorFromDomElement( Element domElement ) {
				
		// Null comes back when the element name has no known component type or the class attribute
		// is blank; otherwise the descriptor carries the id, class name, classpath and display
		// name.
		if ( null == domElement ) {
			return null;
		}
		String componentId = getComponentType( domElement );
		
		if ( null == componentId ) {
			return null;
		}
		if ( componentId.trim().equals("")) {
			return null;
		}
		
		String elementName = domElement.getNodeName();
		
		String className = null;
		String classpath = null;
		String displayName = null;
		String id = null;
			
		ServiceExtensionDescriptor desc = null;
		
		// servicesExtension elements name their class in a class attribute; all other elements use
		// providerClass.
		if ( "servicesExtension".equals(elementName) ) {
			className = domElement.getAttribute("class");
			if ( null == className ) {
				return null;
			}			
			if ( className.trim().equals("")) {
				return null;
			}
			
			id = domElement.getAttribute(ATT_ID);
			classpath =  domElement.getAttribute(ATT_CLASSPATH);
			displayName = domElement.getAttribute(ATT_DISPLAY_NAME);
			
			// DOM getAttribute returns an empty string for a missing attribute, so these defaults
			// apply both when the attribute is absent and when it is empty; for example, a
			// filePickup without displayName gets Unnamed_PICKUP_COMPONENT.
			if (null == displayName || "".equals(displayName) ) {
				displayName = "Unnamed_"+componentId;
			}
			
			if ( null == id || "".equals(id) ) {
				id = "NO_ID";
			}
			
			desc = new ServiceExtensionDescriptor();
		} else {
			className = domElement.getAttribute(ATT_PROVIDER_CLASS);
			
			if ( null == className ) {
				return null;
			}			
			if ( className.trim().equals("")) {
				return null;
			}
			
			id = domElement.getAttribute(ATT_ID);
			classpath =  domElement.getAttribute(ATT_CLASSPATH);
			displayName = domElement.getAttribute(ATT_DISPLAY_NAME);
			
			if (null == displayName || "".equals(displayName) ) {
				displayName = "Unnamed_"+componentId;
			}
			
			if ( null == id || "".equals(id) ) {
				id = "NO_ID";
			}
			
			desc = new ServiceExtensionDescriptor();			
		}
		
		desc.setId(id);
		desc.setClassName(className);
		desc.setClasspath(classpath);
		desc.setDisplayName(displayName);
		
		return desc;				
	}
	
	/**
	 * Returns the DEFINED component type for this element, if no 'type' 
	 * attribute is specified in it, or a default defined type for
	 * internally implemented components like fileDrop, filePickup and so
	 * 
	 * @param domElement
	 */
	protected String getComponentType( Element domElement ) {
		
		// Built-in tags map to fixed type strings, while servicesExtension takes its own type
		// attribute, which may be empty. Any other name gives null, which makes
		// getDescriptorFromDomElement return null.
		String elementName = domElement.getNodeName();
		
		String componentType = null;
		
		if ( "servicesExtension".equals(elementName) ) {
			componentType = domElement.getAttribute("type");
		} else if ( TAG_FILE_PICKUP.equals(elementName) ) {
			componentType = "PICKUP_COMPONENT";
		} else if ( TAG_SPLITTER.equals(elementName) ) {
			componentType = "SPLITTER_COMPONENT";
		} else if ( TAG_FILE_DROP.equals(elementName) ) {
			componentType = "DROP_COMPONENT";
		} else if ( TAG_AGGREGATOR.equals(elementName) ) {
			componentType = "AGGREGATOR_COMPONENT";
		}
		return componentType;
	}
	
	/**
	 * Method that given a provider and a configuration node, initializes the passed 
	 * provider instance. Return true if initialization was successfull, false otherwise
	 * @param provider
	 * @param configNode
	 */
	protected boolean initializeComponentProvider( IServiceExtensionProvider provider, Node configNode ) {
		if ( null == provider ) {
			throw new FileServicesException(
					"Provider IServiceExtensionProvider loaded is null");				
		}
		// Only DOM-based providers receive the node; XML-string providers and any other kind are
		// left as loaded. This implementation returns true whenever the provider is non-null, so a
		// false result can come only from an override.
		if ( provider instanceof IServiceExtensionProviderFromDom ) {
			IServiceExtensionProviderFromDom provFromDOM = (IServiceExtensionProviderFromDom ) provider;
			provFromDOM.initializeProvider(configNode);
		} else if ( provider instanceof IServiceExtensionProviderFromXmlString ) {
			// XML string providers are not initialized from the DOM node
		}
		
		return true;		
	}
	
	
	/**
	 * setFeature throws ParserConfigurationException when the parser does not support a feature,
	 * and createConfigFromXML wraps it like any other parse failure.
	 */
	protected Document parseXmlString( String xml ) throws ParserConfigurationException, SAXException, IOException {
		final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder;
		builder = dbFactory.newDocumentBuilder();
		final InputSource source = new InputSource(new StringReader(xml));
		final Document doc = builder.parse(source);
		// normalize merges adjacent text nodes, so text such as a destination name is read from a
		// single first child.
		doc.normalize();
		return doc;		
	}
	
	
	/**
	 * @return Returns the userClass.
	 */
	public Class getUserClass() {
		return userClass;
	}
	/**
	 * @param userClass The userClass to set.
	 */
	public void setUserClass(Class userClass) {
		this.userClass = userClass;
	}
	/**
	 * Sets the logHandler attribute of the SimplifiedFileServiceConfigurationCreator object
	 *
	 * @param  handler  The new logHandler value
	 */
	public void setLogHandler(ILogHandler handler) {
		logHandler = handler;
	}
	
	/**
	 * Each log method is a no-op while logHandler is null, so logging is optional.
	 */
	public void logDebug(String debugString) {
		if (null != logHandler) {
			logHandler.logDebug(debugString);
		}
	}
	
	public void logError(String errorString) {
		if (null != logHandler) {
			logHandler.logError(errorString);
		}
	}
	
	public void logInformation(String infoString) {
		if (null != logHandler) {
			logHandler.logInformation(infoString);
		}
	}
	
	public void logWarning(String warningString) {
		if (null != logHandler) {
			logHandler.logWarning(warningString);
		}
	}

	/**
	 * Gets the logHandler attribute of the SimplifiedFileServiceConfigurationCreator object
	 *
	 * @return    The logHandler value
	 */
	public ILogHandler getLogHandler() {
		return logHandler;
	}

}
