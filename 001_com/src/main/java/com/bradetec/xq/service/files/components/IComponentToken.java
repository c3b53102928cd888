package com.bradetec.xq.service.files.components;

import java.util.Collections;
import java.util.Set;

/** 
 * An instance of me is passed to a component during inits and runs
 *  
 */
public interface IComponentToken
{
    /** token with no properties */
    public static final IComponentToken NOT_UNDERSTANDABLE_TOKEN = new IComponentToken()
    {
        /**
         * @see com.bradetec.xq.service.files.components.IComponentToken#getTokenProperty(java.lang.String)
         */
        public Object getTokenProperty(String key)
        {
            // Every key is absent from this token, so lookups always return null.
            return null;
        }
        
        /**
         * @see com.bradetec.xq.service.files.components.IComponentToken#getExistingPropertyKeys()
         */
        public Set getExistingPropertyKeys()
        {
            // Collections.EMPTY_SET is immutable, so callers cannot add keys to it.
            return Collections.EMPTY_SET;
        }
    };
    
    public Object getTokenProperty(String key);

    public Set getExistingPropertyKeys();
}
