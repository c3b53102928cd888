package com.progress.utilities.cache.engine;

/**
 * Stand-in for the maker's cache key: a value within a context. Two keys are the same when
 * both are.
 */
public class CacheKey
{
    private final String m_value;
    private final String m_context;

    public CacheKey(String value, String context)
    {
        m_value = value;
        m_context = context;
    }

    public String getValue()
    {
        return m_value;
    }

    public String getContext()
    {
        return m_context;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof CacheKey))
            return false;
        CacheKey other = (CacheKey) o;
        return m_value.equals(other.m_value)
            && (m_context == null ? other.m_context == null : m_context.equals(other.m_context));
    }

    public int hashCode()
    {
        return m_value.hashCode() * 31 + (m_context == null ? 0 : m_context.hashCode());
    }

    /** The key's value. */
    public String toString()
    {
        return m_value;
    }
}
