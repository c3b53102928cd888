package com.bradetec.xq.service.files.components.drop.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.files.IComponentProvider;
import com.bradetec.xq.service.files.components.IComponentConfiguration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The DefaultFileDropProvider implements the IComponentProvider
 * interface.  It is the behind the scenes handler of the creation of a file drop
 * component, i.e. the implementing class below is a builder for an implementation of the file
 * drop component.
 * <p>
 * The DefaultFileDropProvider creates instances of the DefaultFileDropComponent. 
 * </p>
 * <p>
 * The key methods are
 * <dl>
 * <dt><b><code>{@link #initializeProvider ( Node ) initializeProvider}</code></b></dt>
 * <dd>Implementing class is to read out the component configuration from the specified xml
 * structure</dd>
 * <dt><b><code>{@link #createInstance () createInstance}</code></b></dt>
 * <dd>Implementing class is to generate instances of the implemented drop component, ensure that
 * any init function needed is called</dd>
 * <dt>{@link #getComponentConfiguration () getComponentConfiguration}</dt>
 * <dd>Implementing class should return the configuration it intends to apply to the
 * instances that it creates with the createInstance() method above</dd>
 * </dl>
 * </p>
 * <p>
 * In order to provide flexibility and avoid complicated class hierarchies, third parties 
 * may extend and modify this class, it should be possible for them to create their own 
 * implementing class and not extend this class.
 * </p>   
 */
public class DefaultFileDropProvider implements IComponentProvider
{
    
    /**
     * configuration object that is loaded from xml and supplied to each new
     * instance created, do not edit it by reference
     */
    protected DefaultFileDropComponentConfiguration workingConfig;

    /**
     * No need to override
     */
    public DefaultFileDropProvider ()
    {
    }

    public void initializeProvider ( Node configurationNode )
    {
        if ( null == workingConfig ) {

            //create default configuration instance
            workingConfig = new DefaultFileDropComponentConfiguration ();
        } else {

            //reset working configuration to defaults to start fresh
            workingConfig.resetToDefaults ();
        }

        //set the configuration according to the given xml structure
        Node curNode = configurationNode;
        if ( null != curNode ) {
            curNode.normalize ();
        }

        //configuration data is of the format:
        //<serviceName>
        //  <fakeEntry .../>
        //  <fakeEntry2 />
        //  <defaultDropComponent>
        //          <otherEntry .../>
        //  </defaultDropComponent>
        //  <fakeEntry3 />
        //</serviceName>
        //where we want to ignore the fakeEntries
        //and just process the otherEntry elements
        while ( null != curNode ) {

            if ( ( curNode instanceof Element ) && ( Node.ELEMENT_NODE == curNode.getNodeType () ) ) {

                String nodeName = curNode.getNodeName ();
                if ( DefaultFileDropComponentConfiguration.TAG_DEFAULT_DROP_COMPONENT.equals ( nodeName )) {

                    //set the configuration
                    processComponentConfigNode ( curNode );
                }
            }

            curNode = curNode.getNextSibling ();
        }
    }

    /**
     * Parse the XML and configure the workingConfig
    * The configuration looks as follows: 
    * <defaultDropComponent>
    *     <timeoutSeconds>60</timeoutSeconds>
    *     <postAction type="NONE | MOVE"> ... </postAction>
    * </defaultDropComponent>
    * 
    * Each field maps directly to a variable in the DefaultFileDropComponentConfiguration class local to this package
    * 
     */
    protected void processComponentConfigNode ( Node configurationNode )
    {

        //traverse the list of child elements
        Node modelTypeNode = configurationNode.getFirstChild ();
        String resourceType = null;
        int port = 0;
        while ( null != modelTypeNode ) {

            //act only on elements
            if ( ( modelTypeNode instanceof Element ) && ( Node.ELEMENT_NODE == modelTypeNode.getNodeType () ) ) {

                //get and process any type that is known
                String childNodeName = modelTypeNode.getNodeName ();
                if ( DefaultFileDropComponentConfiguration.TAG_TIMEOUT_SECONDS.equals ( childNodeName )) { //timeoutSeconds:

                    //get its value
                    String timeoutText = ( null == modelTypeNode.getFirstChild () ) ? null : modelTypeNode.getFirstChild ().getNodeValue ();
                    try {
                        int time = Integer.parseInt ( timeoutText );
                        if ( time < 0  ) {
                            time = 0;
                        }
                        workingConfig.setWriteTimeoutSeconds ( time );
                    } catch ( NumberFormatException e ) {
                        //on exception, just let it stay the same
                    }
                } else if ( DefaultFileDropComponentConfiguration.TAG_POST_ACTION.equals ( childNodeName )) { //postAction:


                    //get its contents
                    if ( null != modelTypeNode.getFirstChild () ) {
                        String data = modelTypeNode.getFirstChild ().getNodeValue ();
                        workingConfig.setPostActionData ( data );
                    }

                    //get its type
                    if ( ((Element)modelTypeNode).hasAttribute ( DefaultFileDropComponentConfiguration.ATT_POST_ACTION_TYPE ) ) {
                        String type = ((Element)modelTypeNode).getAttribute ( DefaultFileDropComponentConfiguration.ATT_POST_ACTION_TYPE );
                        workingConfig.setPostActionType ( type );
                    }
                }
            }

            //check the next sibling
            modelTypeNode = modelTypeNode.getNextSibling ();
        }
    }

    public Class getProvidedClass()
    {
        return DefaultFileDropComponent.class;
    }

    public IServiceExtension createInstance ()
    {
    	//create a new instance of the default drop component
        DefaultFileDropComponent comp = new DefaultFileDropComponent ();
        
        //init the instance of the drop component
        comp.initComponent(workingConfig);
        
        //return the instance
        return comp;
    }

    public IComponentConfiguration getComponentConfiguration()
    {
        return (IComponentConfiguration) workingConfig;
    }

    public boolean equals (Object obj)
    {
        if ( ( Object ) this == obj ) { //check for reference equality
            return true;
        }

        //check the passed object is of the correct type
        if ( ! (obj instanceof DefaultFileDropProvider) ) {
            return false;
        }
        DefaultFileDropProvider that = (DefaultFileDropProvider) obj;

        //call the equals on the configuration field, handling null configurations
        boolean thisEqualsThat = false;
        if ( null == this.workingConfig ) {
            if (  null == that.workingConfig ) {
                thisEqualsThat = true;
            } else {
                thisEqualsThat = false;
            }
        } else {
            if (  null == that.workingConfig ) {
                thisEqualsThat = false;
            } else {
                thisEqualsThat = this.workingConfig.equals ( that.workingConfig );
            }
        }

        return thisEqualsThat;
    }


}
