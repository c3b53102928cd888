package com.bradetec.xq.service.files.drop;

import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.files.FileServicesException;
import com.bradetec.xq.service.files.IFileDropServiceConfiguration;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.components.aggregators.IAggregatorComponent;
import com.bradetec.xq.service.files.impl.SimplifiedFileServiceConfigurationCreator;
import com.bradetec.xq.service.util.ILogHandler;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SimplifiedFileDropConfigurationCreator
 *
 * Create configuration objects from Element configuration nodes. These elements are typically
 * a special section of an overal service configuration. The following is an example
 * of a configuration section that can be processed by this class:
 * <pre><code>
 * &lt;SonicXQ>
 *      ......
 *      &lt;service handle="SonicFS:services/TestFile" policy="Persistent">
 *        &lt;ServiceType>File Drop Service&lt;/ServiceType>
 *        &lt;config>
 *          &lt;fileDropRequest>
 *              &lt;filename type="GENERATED" />
 *              &lt;dropDirectory type="FROM_HEADER" />
 *              //&lt;dropMode>
 *              //&lt;dropMode>OVERWRITE&lt;/dropMode>
 *              &lt;dropMode>APPEND&lt;/dropMode>
 *              //&lt;dropMode>DISCARD&lt;/dropMode>
 *          &lt;/fileDropRequest>
 *          &lt;enabled flag="true"/>
 *        &lt;/config>
 *  &lt;/service>
 * &lt;/SonicXQ>
 * </code></pre>
 */
public class SimplifiedFileDropConfigurationCreator extends SimplifiedFileServiceConfigurationCreator
{
    // Configuration element node constants
    
    public final static String TAG_FILE_DROP_REQUEST = "fileDropRequest";
    public final static String TAG_FILENAME = "filename";
    public final static String TAG_DROP_DIRECTORY = "dropDirectory";
    public final static String TAG_DROP_MODE = "dropMode";

    public final static String ATT_TYPE = "type";

    public final static String TYPE_FIXED = "FIXED";
    public final static String TYPE_FROM_HEADER = "FROM_HEADER";
    public final static String TYPE_GENERATED = "GENERATED";

    public final static String TYPE_DEFAULT = TYPE_FIXED;
    

        
    
    //---------------------------------------------------------------------------
    // Creation and initialization
    /**
     * Ctor
     */
    public SimplifiedFileDropConfigurationCreator()
    {
        super();
    }
    
    /**
     * Ctor with a log handler
     */
    public SimplifiedFileDropConfigurationCreator( ILogHandler logHandler )
    {
        super( logHandler );
    }
    

    //---------------------------------------------------------------------------
    // Abstraction implementation
        
    /**
     * Check if a specific <code>Element</code> is acceptable as a component 
     * configuration element.
     * 
     * At index 0 a file drop or an aggregator element is accepted.
     * 
     * At index 1 the first configured component must be an aggregator, and
     * a file drop element is accepted.
     * 
     * @param componentElement the component configuration node to be examined.
     */
    protected boolean supportsComponent( Element componentElement, int componentIndex )
    {
        // A negative index is treated as a caller error and throws; any index above 1 simply
        // returns false, so at most two components are accepted.
        if ( componentIndex < 0 )
            throw new FileServicesException( "Invalid component index received (negative) in " + 
                                             "SimplifiedFileDropConfigurationCreator.supportsComponent(Element componentElement, int index) " );
        
        boolean result = false;
        
        String nodeName = componentElement.getNodeName();

        switch ( componentIndex )
        {
        case 0:
            // might have a FileDrop or FileAggregator
            if ( "fileDrop".equals( nodeName ) ||
                 "aggregator".equals( nodeName ) )
            {
                result = true;
            }
            break;
            
        case 1:
            // first component must be an aggregator, this one should be a FileDrop
            IFileDropServiceConfiguration config = (IFileDropServiceConfiguration) this.workingConfig;
            List providers = config.getComponentProviders();
            // This reads the provider already recorded for index 0, so the first component must
            // have been processed before index 1 is checked.
            IServiceExtensionProvider firstProvider = (IServiceExtensionProvider) providers.get( 0 );
            Class cClass = firstProvider.getProvidedClass();
            
            // isAssignableFrom also accepts subclasses and implementations of
            // IAggregatorComponent, not just the interface itself.
            boolean providesAggregator = IAggregatorComponent.class.isAssignableFrom( cClass );
            
            // A wrong first component fails the whole configuration here instead of returning
            // false.
            if ( ! providesAggregator )
                throw new FileServicesException( "Invalid drop configuration, when using 2 components first component must be an aggregator" );  
            
            result = "fileDrop".equals( nodeName );
            
            break;
            
        default:
            // no other node types supported
            
            break;
        }
            
        
        return result;
    }

           
    /** Redefine getRootConfigurationTagName() */
    protected String getRootConfigurationTagName()
    {
        // Only the children of the fileDropRequest element are handed to
        // processTypeConfigurationElements().
        return TAG_FILE_DROP_REQUEST;
    }
    

    /** 
     * Redefine createConfigurationInstance()
     * 
     * @return the <code>IFileServiceConfiguration</code> wrapping the gathered data
     */
    protected IFileServiceConfiguration createConfigurationInstance()
    {
        return new FileDropServiceConfiguration();
    }
    

    /**
     * Redefine processTypeConfigurationElements(Element e)
     */
    protected void processTypeConfigurationElements( Element e )
    {
        // The three flags are checked only after all children have been scanned, so element order
        // does not matter. A repeated element overwrites earlier setter values, but a flag that
        // was set to true stays true.
        FileDropServiceConfiguration dsc = (FileDropServiceConfiguration) this.workingConfig;
        boolean filenameSpecifierOK = false;
        boolean dropDirectorySpecifierOK = false;
        // The dropMode element is optional. Only a dropMode that is present but blank or
        // unrecognised makes this false, and once false it stays false even if a later dropMode is
        // valid.
        boolean dropModelSpecifierOK = true; // assume an OK state, will iterate to
                                             // confirm
        Node elementChild = e.getFirstChild();
        Node textNode = null; 
        Element elementNode = null;
        String dropModeValue = null;
        while ( null != elementChild )
        {
            // Text, comment and whitespace nodes are skipped, and elements with unknown names are
            // ignored without error.
            if ( elementChild instanceof Element &&
                 elementChild.getNodeType() == Node.ELEMENT_NODE )
            {
                if ( TAG_FILENAME.equals( elementChild.getNodeName() ) )
                {
                    // exists
                    String textValue = null;
                    // Only the first child node is read. If that child is an element, DOM gives it
                    // a null node value, so the filename counts as absent.
                    textNode = elementChild.getFirstChild();
                    if ( null != textNode)
                        textValue = textNode.getNodeValue();
                    if ( null != textValue )
                    {
                        textValue = textValue.trim();
                        dsc.setFilename( textValue );
                    }
                    
                    // determine filename mode
                    elementNode = (Element)elementChild;
                    String fnModeString = TYPE_FIXED;
                    // A missing type attribute means FIXED. The attribute is trimmed and compared
                    // ignoring case, so " from_header " selects FROM_HEADER.
                    if ( elementNode.hasAttribute( ATT_TYPE ) )
                        fnModeString = elementNode.getAttribute( ATT_TYPE ).trim();
                    
                    // Any type other than FIXED, FROM_HEADER or GENERATED leaves
                    // filenameSpecifierOK false, and the method then throws.
                    if ( TYPE_FIXED.equalsIgnoreCase( fnModeString) )
                    {
                        dsc.setFilenameMode( IFileDropServiceConfiguration.NAME_MODE_FIXED ); // fixed
                        
                        // value required
                        if ( null != textValue &&
                             false == "".equals( textValue ) )
                            filenameSpecifierOK = true;
                    }
                    else if ( TYPE_FROM_HEADER.equalsIgnoreCase( fnModeString ) )
                    {
                        dsc.setFilenameMode( IFileDropServiceConfiguration.NAME_MODE_FROM_HEADER ); // from header
                        
                        // FROM_HEADER is valid with or without text. A missing or blank value
                        // falls back to "SonicESB_FileName", so this mode never keeps an empty
                        // name.
                        filenameSpecifierOK = true;
                        
                        if ( null == textValue )
                        {
                            // set the value to the system constant
                            dsc.setFilename( "SonicESB_FileName" );
                        }
                        else // value can be blank
                        {
                            if ( "".equals( textValue ) )
                                dsc.setFilename( "SonicESB_FileName" );
                        }
                    
                    }
                    else if ( TYPE_GENERATED.equalsIgnoreCase( fnModeString) )
                    {
                        dsc.setFilenameMode( IFileDropServiceConfiguration.NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP ); // generated
                        // GENERATED needs no text, and any text given is still stored through
                        // setFilename().
                        filenameSpecifierOK = true;

                    }
						// no type given, fall back to the default type
						else if ( null == fnModeString )
						{
							// unspecified, check the system default
							if ( TYPE_DEFAULT.equals( TYPE_FROM_HEADER ) )
							{
								dsc.setFilenameMode( IFileDropServiceConfiguration.NAME_MODE_FROM_HEADER ); // from header
								filenameSpecifierOK = true;	
							}
							else if ( TYPE_DEFAULT.equals( TYPE_GENERATED) )
							{
								dsc.setFilenameMode( IFileDropServiceConfiguration.NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP ); // generated
								filenameSpecifierOK = true;								
							}
							else // fixed
							{
								dsc.setFilenameMode( IFileDropServiceConfiguration.NAME_MODE_FIXED ); // fixed
								
								// value required
								if ( null != textValue &&
									 false == "".equals( textValue ) )
									filenameSpecifierOK = true;								
							}							
						}
                }
                else if ( TAG_DROP_DIRECTORY.equals( elementChild.getNodeName() ))
                {
                    // exists..
                   String textValue = null;
                   textNode = elementChild.getFirstChild();
                   if ( null != textNode)
                       textValue = textNode.getNodeValue();
                   if ( null != textValue )
                   {
                       textValue = textValue.trim();
                       dsc.setDirectoryName( textValue.trim() );
                   }
                   
                   // extract specifier type
                   elementNode = (Element)elementChild;
                   String ddModeString = TYPE_FIXED;
                   if ( elementNode.hasAttribute( ATT_TYPE ) )
                       ddModeString = elementNode.getAttribute( ATT_TYPE ).trim();
                   
                   // Only FIXED and FROM_HEADER are accepted for the directory. GENERATED or any
                   // other type leaves the flag false and the method throws.
                   if ( TYPE_FIXED.equalsIgnoreCase( ddModeString) )
                   {
                       dsc.setDirectoryNameMode( IFileDropServiceConfiguration.NAME_MODE_FIXED ); // fixed
                       
                       // value required
                       if ( null != textValue && 
                            false == "".equals( textValue ) )
                           dropDirectorySpecifierOK = true;
                   }
                   else if ( TYPE_FROM_HEADER.equalsIgnoreCase( ddModeString ) )
                   {
                       // Unlike the filename, a FROM_HEADER directory still requires non-blank
                       // text.
                       dsc.setDirectoryNameMode( IFileDropServiceConfiguration.NAME_MODE_FROM_HEADER ); // from header
                       // value required
                       if ( null != textValue && 
                            false == "".equals( textValue ) )
                           dropDirectorySpecifierOK = true;                       
                   }
						// no type given, fall back to the default type
						else if ( null == ddModeString )
						{
							// unspecified, check the system default
							if ( TYPE_DEFAULT.equals( TYPE_FROM_HEADER ) )
							{
								dsc.setDirectoryNameMode( IFileDropServiceConfiguration.NAME_MODE_FROM_HEADER ); // from header
								// value required
								if ( null != textValue && 
								     false == "".equals( textValue ) )
									dropDirectorySpecifierOK = true;  								
							}
							else // fixed
							{
								dsc.setDirectoryNameMode( IFileDropServiceConfiguration.NAME_MODE_FIXED ); // fixed
								// value required
								if ( null != textValue && 
								     false == "".equals( textValue ) )
									dropDirectorySpecifierOK = true;  												
							}
						}
                }
                else if ( TAG_DROP_MODE.equals( elementChild.getNodeName() ) )
                {
                   dropModeValue = null;
                   // As with the other elements, only the first child node is read. An empty
                   // <dropMode/> has no child and is rejected.
                   textNode = elementChild.getFirstChild();
                   if ( null != textNode)
                   {
                       dropModeValue = textNode.getNodeValue();
                       if ( null != dropModeValue )
                       {
                           dropModeValue = dropModeValue.trim();
                           if ( "".equals( dropModeValue ) )
                           {
                               // a blank drop mode is not accepted
                               dropModelSpecifierOK = false;
                           }
                           else if ( "OVERWRITE".equalsIgnoreCase( dropModeValue ) )
                           {
                               // The value is stored as written rather than normalised, so
                               // "append" is kept in lower case.
                               dsc.setDropMode( dropModeValue );
                           }
                           else if ( "APPEND".equalsIgnoreCase( dropModeValue ) )
                           {
                               dsc.setDropMode( dropModeValue );
                           }
                           else if ( "DISCARD".equalsIgnoreCase( dropModeValue ) )
                           {
                               dsc.setDropMode( dropModeValue );
                           }
                           else
                           {
                               // we have a value, but it is bad
                               dropModelSpecifierOK = false;
                           }
                       }
                       else
                       {
                           dropModelSpecifierOK = false;
                       }
                   }
                   else
                   {
                       dropModelSpecifierOK = false;
                   }
                }
            }
            // advance
            elementChild = elementChild.getNextSibling();
        } 
        // check errors
        if ( false == filenameSpecifierOK )
            throw new FileServicesException( "Invalid or non-existent filename in drop configuration" );
        // The checks run in this order, so when several parts are bad only the filename error is
        // reported.
        if ( false == dropDirectorySpecifierOK )
            throw new FileServicesException( "Invalid or non-existent dropDirectory in drop configuration" );
        if ( false == dropModelSpecifierOK )
            throw new FileServicesException( "Invalid dropMode in drop configuration" );
        
    }

    /* 
     * For a FileDrop, this is DEFAULT_DROP
     */
    protected String getDefaultComponentId()
    {
        // This is the component id returned for a file drop.
        return "DEFAULT_DROP";
    }
}
