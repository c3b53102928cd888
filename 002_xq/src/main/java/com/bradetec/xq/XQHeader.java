package com.bradetec.xq;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * An interface that describes the functionality of headers 
 * in an XQPart. Meta-Information about contents of the 
 * xq part are stored within a header.
 *
 */
public interface XQHeader extends Serializable, XQCloneable
{

    /**
     * Retrieves the value stored in the header with the given name.
     *
     * @param  name  key to the value in the header  
     *
     * @return value stored inside the header with the specified name. null if no
     * such value exists.
     *
     */
    String getValue(String name);

    /**
     * Sets the value in the header for the given name.
     *
     * @param  name key used to retrieve the stored value 
     * @param  value value to be stored in this header entry
     *
     * @return previous value stored in the header with this name null if no value 
     * was stored.
     *
     */
    String setValue(String name, String value);

    /**
     * Removes the value stored in the header with the given name.
     *
     * @param  name  key to retrieve the stored value that needs to be removed from the header
     *
     * @return value in the header with the specified name either null or the value previously 
     * stored in the header.
     *
     */
    String remove(String name);

    /**
     * Removes all values in this Header. 
     */
    void removeAll();

    /**
     * check for validity of a name in the header.
	 *
     * @return true if valid entry exists for this name.
     */
    boolean valueExists(String name);

    /**
     * Returns a Iteration of keys that exist in the header.
     *
     * @return iterator object containing all the keys for entries
     * in this header
     */
    Iterator getKeys();
    
    /**
     * adds the values in this map to the header thereby adding each key,
     * value pair in the map to the header. Any values already present 
     * in the header and these keys would be overwritten.  
     * 
     * @param values map of pairs of values to be added to the header.
     */
    void setValues(Map values);
}
