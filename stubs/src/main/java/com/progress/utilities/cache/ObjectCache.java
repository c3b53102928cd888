package com.progress.utilities.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's object cache: holds objects by key, at most the given number;
 * when full, the one used longest ago gives way.
 */
public class ObjectCache
{
    private final Map<Object, Object> m_objects;

    public ObjectCache(final int maxSize)
    {
        m_objects = new LinkedHashMap<Object, Object>(16, 0.75f, true)
        {
            protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest)
            {
                return size() > maxSize;
            }
        };
    }

    /**
     * The object held under the key if it is of the given class, else null.
     */
    public synchronized Object find(Object key, Class<?> type)
    {
        Object o = m_objects.get(key);
        return type.isInstance(o) ? o : null;
    }

    public synchronized void put(Object key, Object value)
    {
        m_objects.put(key, value);
    }
}
