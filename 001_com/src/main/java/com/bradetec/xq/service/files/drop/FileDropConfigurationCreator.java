/*
 * Reads the dropService element of an XML service configuration into a
 * FileDropServiceConfiguration. Child elements are taken in document order. filename and
 * dropDirectory each give a trimmed text value and a naming mode from their type attribute, and
 * dropMode gives the drop mode text. A repeated child overwrites what the earlier one set. Values
 * pass through the configuration's setters, so an unknown dropMode text ends parsing with a
 * FileServicesException.
 */
package com.bradetec.xq.service.files.drop;

import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.impl.AdvancedFileServiceConfigurationCreator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileDropConfigurationCreator extends AdvancedFileServiceConfigurationCreator
{
	// CONSTANTS
	
   public static final String TAG_DROP_SERVICE          = "dropService";
    /**
     * Tag names are compared case-sensitively, while type attribute values are compared ignoring
     * case.
     */
    public static final String TAG_FILENAME             = "filename";
    public static final String TAG_DROP_DIRECTORY       = "dropDirectory";
	public static final String TAG_DROP_MODE            = "dropMode";

    public static final String ATT_TYPE                 = "type";

    /**
     * Accepted values of the type attribute. GENERATED is recognised only on filename, so on
     * dropDirectory it falls through to the default.
     */
    public static final String TYPE_FIXED               = "FIXED";
    public static final String TYPE_FROM_HEADER         = "FROM_HEADER";
    public static final String TYPE_GENERATED           = "GENERATED";

    /**
     * Used when the type attribute is missing, empty or unrecognised. Because it equals
     * TYPE_FIXED, such input yields fixed mode for both filename and directory.
     */
    public static final String TYPE_DEFAULT             = TYPE_FIXED;

	// METHODS
	
    // Creation
    
    protected IFileServiceConfiguration createConfigurationInstance()
    {
        // The cast in processCustomConfigurationElement needs the working configuration to be of
        // this drop-specific type.
        return new FileDropServiceConfiguration();
    }
    
	// Validation
    
    protected boolean isValidConfigurationInstance(IFileServiceConfiguration aConfigToTest)
    {
        // No checks are made here; the shell's isValidConfiguration separately tests for null and
        // for the drop configuration type.
        return true;
    }

	// Population
    
    protected void processCustomConfigurationElement(Element anEle, String aTagName)
    {
        // If it's our drop specific element then go into here
        
        if(TAG_DROP_SERVICE.equals(aTagName))
        {
            // Throws ClassCastException if the working configuration is not a
            // FileDropServiceConfiguration.
            FileDropServiceConfiguration castCfg = (FileDropServiceConfiguration)this.workingConfig;
            Node node = anEle.getFirstChild();
            Element childEle = null;
            
            // While there are tags to process...
            
            while(null != node)
            {
                // Text, comment and whitespace nodes between the child elements are passed over.
                if(node instanceof Element)
                {
                    if(node.getNodeType()==Node.ELEMENT_NODE)
                    {
                        String tagName = node.getNodeName();
                        if(TAG_FILENAME.equals(tagName))
                        {
                            // Only the first child node is read, so the value must be the
                            // element's leading text. An empty element leaves the stored filename
                            // unchanged.
                            String folderName = null;
                            Node subNode = node.getFirstChild();
                            if(null!=subNode)
                            {
                                folderName = subNode.getNodeValue();
                            }
                            if(null != folderName)
                            {
                                // For FIXED this is the file name itself, and for FROM_HEADER it
                                // is the name of the message header holding the file name. For
                                // GENERATED it is a pattern such as report.csv, which the handler
                                // turns into report_<timestamp>.csv.
                                castCfg.setFilename(folderName.trim());
                            }
                            
                            // Also pull out mode
                            
                            String mode = ((Element)node).getAttribute(ATT_TYPE);
                            // DOM getAttribute returns an empty string when the attribute is
                            // absent. So trim cannot fail here, and an absent type reaches the
                            // default branch.
                            mode = mode.trim();	// just in case user typed spaces in
                            // For example, type="from_header" matches the FROM_HEADER test below,
                            // because the comparison ignores case, and selects header lookup.
                            if(FileDropConfigurationCreator.TYPE_FIXED.equalsIgnoreCase(mode))
                            {
                                castCfg.setFilenameMode(FileDropServiceConfiguration.NAME_MODE_FIXED);
                            }
                            else if(FileDropConfigurationCreator.TYPE_FROM_HEADER.equalsIgnoreCase(mode))
                            {
                                castCfg.setFilenameMode(FileDropServiceConfiguration.NAME_MODE_FROM_HEADER);
                            }
                            else if(FileDropConfigurationCreator.TYPE_GENERATED.equalsIgnoreCase(mode))
                            {
                                castCfg.setFilenameMode(FileDropServiceConfiguration.NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP);
                            }
                            else
                            {
                                // No recognised type: fall back to the default type
                                
                                if(FileDropConfigurationCreator.TYPE_DEFAULT.equals(FileDropConfigurationCreator.TYPE_FROM_HEADER))
                                {
                                    castCfg.setFilenameMode(FileDropServiceConfiguration.NAME_MODE_FROM_HEADER);
                                    if(null == folderName)
                                    {
                                        castCfg.setFilename("SonicESB_FileName");
                                    }
                                }
                                else if(FileDropConfigurationCreator.TYPE_DEFAULT.equals(FileDropConfigurationCreator.TYPE_GENERATED))
                                {
                                    castCfg.setFilenameMode(FileDropServiceConfiguration.NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP);
                                }
                                else
                                {
                                    // Catch all
                                    castCfg.setFilenameMode(FileDropServiceConfiguration.NAME_MODE_FIXED);
                                }
                            }
                        }
                        else if(TAG_DROP_DIRECTORY.equals(tagName))
                        {
                            // Parsed the same way as filename, but only FIXED and FROM_HEADER are
                            // taken as modes here, matching what setDirectoryNameMode accepts.
                            String folderName = null;
                            Node subNode = node.getFirstChild();
                            if(null!=subNode)
                            {
                                folderName = subNode.getNodeValue();
                            }
                            if(null != folderName)
                            {
                                // In FROM_HEADER mode this names the header whose value is the
                                // directory, and the handler fails the message if that header is
                                // missing.
                                castCfg.setDirectoryName(folderName.trim());
                            }
                            
                            // Also pull out mode
                            
                            String mode = ((Element)node).getAttribute(ATT_TYPE);
                            mode = mode.trim();	// just in case user typed spaces in
                            if(FileDropConfigurationCreator.TYPE_FIXED.equalsIgnoreCase(mode))
                            {
                                castCfg.setDirectoryNameMode(FileDropServiceConfiguration.NAME_MODE_FIXED);
                            }
                            else if(FileDropConfigurationCreator.TYPE_FROM_HEADER.equalsIgnoreCase(mode))
                            {
                                castCfg.setDirectoryNameMode(FileDropServiceConfiguration.NAME_MODE_FROM_HEADER);
                            }
                            else
                            {
                                // No recognised type: fall back to the default type
                                
                                if(FileDropConfigurationCreator.TYPE_DEFAULT.equals(FileDropConfigurationCreator.TYPE_FROM_HEADER))
                                {
                                    castCfg.setDirectoryNameMode(FileDropServiceConfiguration.NAME_MODE_FROM_HEADER);
                                }
                                else
                                {
                                    // Catch all
                                    castCfg.setDirectoryNameMode(FileDropServiceConfiguration.NAME_MODE_FIXED);
                                }
                            }
                        }
                        else if(TAG_DROP_MODE.equals(tagName))
                        {
                        	// The trimmed text must be OVERWRITE, APPEND or DISCARD in any case,
                        	// or setDropMode throws. An empty element keeps the current drop mode.
                        	String mode = null;
                            Node subNode = node.getFirstChild();
                            if(null!=subNode)
                            {
                                mode = subNode.getNodeValue();
                            }
                            if(null != mode)
                            {
                            	castCfg.setDropMode(mode.trim());
                            }
                        }
                    }	// is an element
                }
                // The loop steps past every node type, not only elements, and ends after the last
                // sibling.
                node = node.getNextSibling();
            }
        }
    }
}
