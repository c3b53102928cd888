package com.progress.utilities.cache.engine;

/**
 * Stand-in for the maker's cache entry: a value stored under a key, with its content type,
 * the id that changes with each store, when it was stored and when it expires (0: never).
 */
public class CacheEntry
{
    private final CacheKey m_key;
    private final Object m_value;
    private final String m_contentType;
    private final String m_updateCheckId;
    private final long m_creationTime;
    private final long m_expirationTime;

    CacheEntry(CacheKey key, Object value, String contentType, String updateCheckId, long creationTime, long expirationTime)
    {
        m_key = key;
        m_value = value;
        m_contentType = contentType;
        m_updateCheckId = updateCheckId;
        m_creationTime = creationTime;
        m_expirationTime = expirationTime;
    }

    public CacheKey getKey() { return m_key; }
    public Object getValue() { return m_value; }
    public String getContentType() { return m_contentType; }
    public String getUpdateCheckId() { return m_updateCheckId; }
    public long getCreationTime() { return m_creationTime; }
    public long getExpirationTime() { return m_expirationTime; }

    /** True when the entry is past its time to live at the given time. */
    boolean isExpired(long now)
    {
        return m_expirationTime != 0 && now >= m_expirationTime;
    }
}
