package com.bradetec.xq.service.files.splitters;

import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.ISplitterServiceConfigurationBase;
import com.bradetec.xq.service.files.impl.SimplifiedFileServiceConfigurationCreator;
import com.bradetec.xq.service.util.ILogHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is an IFileServiceConfigurationCreator derived from SimplifiedFileServiceConfigurationCreator,
 * that generates SplitterServiceConfiguration objects from SPP request elements that represent a SplitterService
 * simplified configuration. The processTypeConfigurationElements() function is overridden
 * to read the Splitter specific settings.
 * 
 *  
 */
public class SimplifiedSplitterConfigurationCreator extends SimplifiedFileServiceConfigurationCreator
{
   // Splitter specific element tags 

   public static final String TAG_SPLITTER_REQUEST = "splitterRequest";
   public static final String TAG_SPLITTER_CONFIGURATION = "recordSplitting";  
   
   public static final String TAG_RECORDS_PER_MESSAGE = "recordsPerMessage";
   
   public static final String TAG_SEND_HEADER = "sendHeader";
   
   public static final String TAG_SEND_TRAILER = "sendTrailer";

   public static final String TAG_WRAP_IN_XML = "wrapInXML";
   
   /**
    * This is an attribute on the sendHeader element, not a child element.
    */
   public static final String TAG_INCLUDE_IN_MESSAGES = "includeInMessages";

    /**
     * Default constructor
     */
    public SimplifiedSplitterConfigurationCreator() 
    {
        super();
    }

    /**
     * Creates a creator with a supplied log handler
     * 
 	 * @param ILogHandler log handler 
     */
    public SimplifiedSplitterConfigurationCreator(ILogHandler log)
    {
        super(log);
    }

	/* (non-Javadoc)
     * @see com.bradetec.xq.service.files.impl.SimplifiedFileServiceConfigurationCreator#supportsComponent(org.w3c.dom.Element, int)
	 */
	protected boolean supportsComponent(Element componentElement, int componentPosition)
	{
		// Only the first component, at position 0, can be a splitter. A negative position throws
		// instead of returning false.
		if (componentPosition < 0)
		{
			throw new FileServicesException("Invalid component index received (negative) in SimplifiedSplitterConfigurationCreator.supportsComponent(Element componentElement, int index) ");	
		}
		else if (componentPosition != 0)
		{
		    return false;
		}
	        
	    // The name match is exact and case-sensitive, so an element named "Splitter" is not
	    // supported.
	    return "splitter".equals(componentElement.getNodeName());
	}

    /**
     * Return the Simplified Configuration Element name
     * that is specific to the configuration creator class.
     * 
     * @see com.bradetec.xq.service.files.IFileServiceConfigurationCreator#getRootConfigurationTagName()
     */
    protected String getRootConfigurationTagName() 
    {
        return TAG_SPLITTER_REQUEST;
    }

    /**
     * Return a new Splitter configuration instance.
     * 
     * @return ISplitterServiceConfiguration object 
     * @see com.bradetec.xq.service.files.impl.SimplifiedFileServiceConfigurationCreator#createConfigurationInstance()
     */
    protected IFileServiceConfiguration createConfigurationInstance() 
    {
        return new SplitterServiceConfiguration();
    }

    /**
     * Process the Simplified service level configuration node.  
     * The Splitter specific tags are read into the working configuration.
     * 
     * @see com.bradetec.xq.service.files.impl.SimplifiedFileServiceConfigurationCreator#processTypeConfigurationElements(org.w3c.dom.Element)
     */
    protected void processTypeConfigurationElements(Element rootNode) 
    {
       // The cast holds because createConfigurationInstance here always returns a
       // SplitterServiceConfiguration.
       processSplitterServiceConfiguration(rootNode, (ISplitterServiceConfigurationBase)this.workingConfig);       
    }

   /**
    * Process the common Splitter configuration node.  
    * 
    * @param Element node from which to extract configurations settings.
    * 
    * @param ISplitterServiceConfigurationBase the Base configuration object 
    *        that is modified by this function.
    * 
    */
   public static void processSplitterServiceConfiguration(Element configNode, ISplitterServiceConfigurationBase config) 
   {
      // Children are visited in document order, so when a tag appears twice the later value
      // overwrites the earlier one. Text, comment and other non-element children are skipped.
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
                        // parseInt does not trim, so " 5" or "five" throws here. The exception is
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
                        // The attribute is trimmed, unlike the element text. Only "true" or
                        // "false" changes the setting. Any other value, or no attribute, keeps the
                        // current one.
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
                    // Same rule as sendHeader: only "true", ignoring case, enables the trailer.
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
                    // Only "true", ignoring case, enables wrapping; any other text disables it.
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
