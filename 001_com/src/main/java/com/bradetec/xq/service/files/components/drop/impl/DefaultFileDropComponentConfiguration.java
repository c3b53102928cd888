package com.bradetec.xq.service.files.components.drop.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.util.ServicesUtil;

/**
 * DefaultFileDropComponentConfiguration sub classes FileDropComponentConfiguration 
 * and implements a configuration for a File Drop component (Writer) that adds any
 * fields that are uniquely needed by the default drop component.  
 * <p>
 * In order to provide flexibility and avoid complicated class hierarchies, third parties 
 * may extend and modify this class, it should be possible for them to create their own 
 * implementing class and not extend this class.
 * </p>
 * <p>
 * The read out of the XML configuration representation into the internal variables
 * of the configuration is contained in the provider
 * {@link com.bradetec.xq.service.files.components.drop.impl.DefaultFileDropProvider DefaultFileDropProvider}.
 * </p>
 */
public class DefaultFileDropComponentConfiguration extends FileDropComponentConfiguration
{
    //<defaultDropComponent>
    public final static String TAG_DEFAULT_DROP_COMPONENT    = "defaultDropComponent";
    
    //<timeoutSeconds>
    public final static String TAG_TIMEOUT_SECONDS    = "timeoutSeconds";

    //<postAction>
    public final static String    TAG_POST_ACTION      = "postAction";
    /**
     * Attribute on the postAction element holding NONE or MOVE. When the attribute is absent, the
     * provider leaves the type at its default of NONE.
     */
    public final static String    ATT_POST_ACTION_TYPE = "type";
    public final static String    POST_ACTION_TYPE_NONE = "NONE";
    public final static String    POST_ACTION_TYPE_MOVE = "MOVE";

    //setup attribute values
    public final static String DEFAULT_POST_ACTION_TYPE = POST_ACTION_TYPE_NONE;


    //configuration values    
    protected String postActionType;
    /**
     * Holds the text of the postAction element's first child, as set by the provider.
     */
    protected String postActionData;
    

    /**
     * No need to override this
     */
    protected void construct () 
    {
        //call the super class construction
        super.construct ();
        
        //construct own data
        this.postActionType = DEFAULT_POST_ACTION_TYPE;
        // construct() runs from the superclass constructor, before this class's field initializers
        // would run. Adding an initializer to these fields would overwrite the values set here.
        this.postActionData = null;
    }

    /**
     * No need to override this
     */
    public void resetToDefaults () 
    {
        //call the super class reset
        super.resetToDefaults ();

        //reset own data
        this.postActionType = DEFAULT_POST_ACTION_TYPE;
        this.postActionData = null;
    }

    /**
     * No need to override this
     */
    public IComponentConfiguration getCopy () 
    {
        //invoke the super class's copy functionality
        //which will ask polymorphically for a new instance of the correct type
        //after which it will load all the correct properties from this to the copy
        DefaultFileDropComponentConfiguration copy = (DefaultFileDropComponentConfiguration) super.getCopy();
        
        //copies the fields to the new object
        copy.setPostActionData ( this.getPostActionData () );
        // super.getCopy() has already created this runtime type through the overridden
        // createInstance and copied the base fields. Only the post action fields remain to copy.
        copy.setPostActionType ( this.getPostActionType () );
        
        //return the copy
        return copy;
    }


    /**
     * No need to override this
     */
    protected FileDropComponentConfiguration createInstance () 
    {
        //create a new instance of this class
        DefaultFileDropComponentConfiguration newInstance = null;
        try 
        {
            // Creating the instance through getClass() keeps a subclass's type in copies, but it
            // needs an accessible no-argument constructor. Otherwise the fallback produces this
            // class, and any subclass fields are lost.
            newInstance = (DefaultFileDropComponentConfiguration)this.getClass().newInstance ();
        } 
        catch (InstantiationException e)
        {
            newInstance = new DefaultFileDropComponentConfiguration ();
        }
        catch (IllegalAccessException e)
        {
            newInstance = new DefaultFileDropComponentConfiguration ();
        }
        
        return newInstance;
    }


    //accessors
    public String getPostActionType()
    {
        return postActionType;
    }

    public void setPostActionType ( String postActionType )
    {
        this.postActionType = postActionType;
    }

    public String getPostActionData()
    {
        return postActionData;
    }

    public void setPostActionData ( String postActionData )
    {
        this.postActionData = postActionData;
    }
    
    public boolean equals ( Object that )
    {
    	//check if the passed in objects can directly cast to this type
    	if ( that instanceof DefaultFileDropComponentConfiguration == false )
        {
            // Checked before super.equals, which would accept any IFileDropComponentConfiguration.
            return false;
        }
        
        //check the superclass fields are equal
    	if ( super.equals ( that ) == false )
    	{
            return false;
        }
    	
    	//sub class decides if the two objects are equal
    	DefaultFileDropComponentConfiguration thatFDCC = (DefaultFileDropComponentConfiguration) that;
    	ServicesUtil su = ServicesUtil.getDefault ();
    	
    	//check the fields are the same
    	if ( ! su.compareNullSafeString ( thatFDCC.getPostActionData(), this.getPostActionData(), false, true ) )
    	{
    	    return false;
        }
    	
    	if ( ! su.compareNullSafeString ( thatFDCC.getPostActionType(), this.getPostActionType(), true, true ) )
    	{
    	    return false;
        }
    	
    	//if reach this point can be assured they are equal
    	return true;
    }

}
