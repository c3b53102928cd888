package com.bradetec.xq.service.files.components.pickup;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A singleton class that provides thread synchronization locks against a 
 * directory (as specified by a URL).
 *
 */
public class FilePickupLocksManager
{
    /**
     * The singleton is created on the first getDefault() call, and the same instance is returned
     * on every call after that.
     */
    protected static FilePickupLocksManager singleton = null;

    /**
     * Keys are compared by their trimmed string form, so "/in" and " /in " share one lock. Entries
     * are never removed, so the map keeps one lock object for each distinct key it has been given.
     */
    protected Map locksMap = 
        Collections.synchronizedMap(
            new TreeMap(
                new Comparator()
                {
                    public int compare(Object o1, Object o2)
                    {
                        return o1.toString().trim().compareTo(o2.toString().trim());
                    }
                }
            )
        );

    /**
     * Retrieve a reference to the default <code>FilePickupLocksManager</code> object.
     * @return the default instance of <code>FilePickupLocksManager</code>
     */
    public static synchronized FilePickupLocksManager getDefault()
    {
        if (null == singleton)
        {
            singleton = new FilePickupLocksManager();
        }

        return singleton;
    }

    /**
     * Constructor.  Use the getDefault() method to get a reference to the
     * default <code>FilePickupLocksManager</code> object.
     */
    protected FilePickupLocksManager()
    {
        
    } // constructor
    
    /**
     * Get the lockable object for a given URL.  This object can be used
     * for synchronization purposes to manage threads trying to access the same
     * directory.  This mechanism relies on the object equality test of each
     * URL.  URL's that have a different string representation, but logically
     * refer to the same directory, may return unique lockable objects.
     * 
     * @param url the directory to lock
     * @return an object that can be used for directory synchronization.
     */
    public synchronized Object getLockableObjectForDirectoryOrUrl(String url)
    {
        // This method is synchronized, so the lookup and the put below act as one step. Two
        // threads asking for the same new key get the same object.
        Object urlLockable = locksMap.get(url);

        if (null == urlLockable)
        {
            urlLockable = new Object();
            locksMap.put(url, urlLockable);
        }
            
        return urlLockable;
    }
}
