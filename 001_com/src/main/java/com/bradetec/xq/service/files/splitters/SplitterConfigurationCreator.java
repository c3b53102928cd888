package com.bradetec.xq.service.files.splitters;

import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.components.splitters.ISplitterComponentConfiguration;
import com.bradetec.xq.service.files.components.splitters.impl.SplitterComponentConfiguration;
import com.bradetec.xq.service.files.impl.AdvancedFileServiceConfigurationCreator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is an IFileServiceConfigurationCreator derived from AdvancedFileServiceConfigurationCreator,
 * that generates SplitterServiceConfiguration objects from SPP request elements that are passed to a 
 * Splitter service. The processCustomConfigurationElement() function is overridden
 * since some (not all) of the elements in a Splitter service include request/setup information.
 * 
 *  
 */
public class SplitterConfigurationCreator extends AdvancedFileServiceConfigurationCreator
{
   /**
    * splitterServiceNode: Element node for the handling Splitter Service specific  elements found in 
    * an advanced namespace service configuration for a fileService.
    */   
    protected Element splitterServiceNode;

    // Splitter specific element tags 
    public static final String TAG_RECORDS_PER_MESSAGE = "recordsPerMessage";
    public static final String TAG_SEND_HEADER = "sendHeader";
    public static final String TAG_SEND_TRAILER = "sendTrailer";
    public static final String TAG_WRAP_IN_XML = "wrapInXML";
    
    /**
     * Only a top-level element with this exact name is read as splitter settings; see
     * processCustomConfigurationElement.
     */
    public static final String TAG_SPLITTER_SERVICE = "splitterService"; 
    
    public static final String TAG_INCLUDE_IN_MESSAGES = "includeInMessages";

	
	/**
    * Return a new Splitter configuration instance.
    * 
	* @return ISplitterServiceConfiguration object 
	* @see com.bradetec.xq.service.files.impl.AdvancedFileServiceConfigurationCreator#createConfigurationInstance()
	*/
	protected IFileServiceConfiguration createConfigurationInstance() 
	{
		return new SplitterServiceConfiguration();
	}
	
	/**
    * Initializes the workingConfig object with
    * that passed in configuration object.
    * 
    * @param config
    * @param requestString
    * @see com.bradetec.xq.service.files.impl.AdvancedFileServiceConfigurationCreator#initializeConfigFrom(com.bradetec.xq.service.files.IFileServiceConfiguration, java.lang.String)
    */
    protected void initializeConfigFrom(IFileServiceConfiguration config, String requestString) 
    {
        // A SplitterServiceConfiguration source is taken through getCopy and keeps all its
        // splitter settings.
        if (config instanceof SplitterServiceConfiguration)
        {
            workingConfig = (SplitterServiceConfiguration)(((SplitterServiceConfiguration)config).getCopy());
        }
        else
        {
            // Any other source must still implement ISplitterServiceConfiguration or this cast
            // throws ClassCastException. Only the record count is carried over. Header, trailer,
            // wrap and include-header settings keep the values of a new instance.
            ISplitterServiceConfiguration otherConfig = (ISplitterServiceConfiguration)config;
            workingConfig = createConfigurationInstance();
            ((SplitterServiceConfiguration)workingConfig).setRecords(otherConfig.getRecords());                        
        }
        
        // Set after either branch, so the given request string always replaces the one taken from
        // the source.
        workingConfig.setRequestString(requestString);
    }

    /**
    * Creates the default component configuration, a new
    * SplitterComponentConfiguration.
    * 
    * @see com.bradetec.xq.service.files.IFileServiceConfigurationCreator#createDefaultFileProcessConfiguration()
    */
    protected ISplitterComponentConfiguration createDefaultFileProcessConfiguration()
    {
        return new SplitterComponentConfiguration();
    }

    /**
    * The IFileServiceConfiguration instance associated with
    * SplitterConfigurationCreator is not valid since
    * it's runtime configuration should be cloned and then the
    * runtime representation updated.
    * 
    * @see com.bradetec.xq.service.files.IFileServiceConfigurationCreator#isValidConfigurationInstance(com.bradetec.xq.service.files.IFileServiceConfiguration)
    */
    protected boolean isValidConfigurationInstance(IFileServiceConfiguration config) 
    {
       // Returns false for every configuration, including a SplitterServiceConfiguration.
       return false;
    }

    /**
    *	This function processes configuration elements that the base 
    *   class (AdvancedFileServiceConfigurationCreator) skips over.
    *   They are elements that are highest level elements, stating a 
    *   particular configuration and their settings are name spaces 
    *   specific to that configuration/service.
    * 
    * @param Element custElem
    * @param string elemName  
    */
    protected void processCustomConfigurationElement(Element custElem, String elemName)
    {
        // Any other custom element is ignored without error.
        if (TAG_SPLITTER_SERVICE.equals(elemName))
        {
            // The cast holds because workingConfig is always a SplitterServiceConfiguration, from
            // getCopy or createConfigurationInstance.
            processSplitterServiceConfiguration(custElem, elemName, (ISplitterServiceConfigurationBase)this.workingConfig);
        }
    }
    
   /**
    * Process the common Splitter configuration node.  
    * 
    * @param configNode Element node from which to extract configurations settings.
    * 
    * @param config ISplitterServiceConfigurationBase Base configuration object 
    *        that is modified by this function.
    * 
    */
   public static void processSplitterServiceConfiguration(Element configNode, String customElemName, ISplitterServiceConfigurationBase config) 
	{
		// Children are visited in document order, so a repeated tag overwrites the earlier value.
		// Non-element children are skipped.
		org.w3c.dom.Node currChild =   configNode.getFirstChild();
		String currItemValue = null;
		int convertedIntValue;
        
		while(null != currChild)
		{
			if (   currChild instanceof Element
			     && Node.ELEMENT_NODE == currChild.getNodeType()                      )
			{
				// records
				if (TAG_RECORDS_PER_MESSAGE.equals(currChild.getNodeName()))
				{
					// Only the element's first child node is read, for example the text "5" in a
					// recordsPerMessage element holding 5.
					currItemValue = firstChildValue(currChild);
					try
					{
						// parseInt does not trim, so " 5" or "five" throws. The exception is
						// ignored and the previous records value stays.
						convertedIntValue = Integer.parseInt(currItemValue);
						config.setRecords(convertedIntValue);
					}
					catch (NumberFormatException ex) 
					{
					}
				}
				// Send Header
				else if (TAG_SEND_HEADER.equals(currChild.getNodeName()))
				{
                    // Any text other than "true", ignoring case, turns the header off. For example
                    // "yes" or " true" both give false.
                    if("true".equalsIgnoreCase(firstChildValue(currChild)))
                    {
                        config.setHeaderSent(true);
                    }
					else	
					{
						config.setHeaderSent(false);
					}
					if (((Element)currChild).hasAttribute(TAG_INCLUDE_IN_MESSAGES))
					{
						// The attribute is trimmed. Only "true" or "false" changes the setting.
						// Anything else, or no attribute, keeps the current value.
						String value = ((Element)currChild).getAttribute(TAG_INCLUDE_IN_MESSAGES).trim();
						if ("true".equalsIgnoreCase(value))
						{
						    config.setIncludeHeaderInMessages(true);
						}
						else
						if ("false".equalsIgnoreCase(value))
						{
						    config.setIncludeHeaderInMessages(false);
						}
					}
				}
				// Send Trailer
				else if (TAG_SEND_TRAILER.equals(currChild.getNodeName()))
				{
                    // Only "true", ignoring case, enables the trailer.
                    if("true".equalsIgnoreCase(firstChildValue(currChild)))
                    {
                        config.setTrailerSent(true);
                    }
					else	
					{
						config.setTrailerSent(false);
					}
				}
				// Wrap in XML tags
				else if (TAG_WRAP_IN_XML.equals(currChild.getNodeName()))
				{
                    // Only "true", ignoring case, enables wrapping.
                    if("true".equalsIgnoreCase(firstChildValue(currChild)))
                    {
                        config.setWrapInXML(true);
                    }
					else	
					{
						config.setWrapInXML(false);
					}
				}
		
		    } 
			// go to next element
			currChild = currChild.getNextSibling();
		}
   }

   private static String firstChildValue(Node node)
   {
       Node first = node.getFirstChild();
       return (null == first) ? null : first.getNodeValue();
   }
}
