package com.progress.utilities.cache.engine;

import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.jms.ConnectionFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stand-in for the maker's cache engine: an in-memory store of entries keyed by the key's
 * value and context. An entry lives for the time to live it was stored with (0: for ever)
 * and is gone after it. The policy given to init is the plainest XML that carries the
 * default time to live in milliseconds: <code>&lt;cache-policy time-to-live="60000"/&gt;</code>
 * (no attribute: entries never expire). The engine takes the JMS connection factory of
 * its environment at init and again when its resources are renewed; being in-memory and
 * alone, it opens no connection with it.
 */
public class CacheEngine
{
    private final CacheEngineEnvironment m_environment;
    private final Map<CacheKey, CacheEntry> m_entries = new LinkedHashMap<CacheKey, CacheEntry>();
    private String m_name;
    private long m_defaultTTL;
    private ConnectionFactory m_connectionFactory;
    private long m_updates;
    private long m_hits;
    private long m_misses;

    public CacheEngine(CacheEngineEnvironment environment)
    {
        m_environment = environment;
    }

    /**
     * Sets up the engine for the named cache with the given policy. The provider and the
     * parameters are not looked at: this engine is its own, in-memory provider.
     */
    public synchronized void init(String name, String policy, String provider, Parameters parameters) throws CacheException
    {
        m_name = name;
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(policy))).getDocumentElement();
            String ttl = root.getAttribute("time-to-live");
            m_defaultTTL = ttl.length() == 0 ? 0 : Long.parseLong(ttl.trim());
        }
        catch (Exception e)
        {
            throw new CacheException("Invalid cache policy for " + name, e);
        }
        renewResources();
    }

    public String getName()
    {
        return m_name;
    }

    public long getDefaultTTL()
    {
        return m_defaultTTL;
    }

    /**
     * Stores the value under the key for the given time to live (0: for ever). When
     * replacement isn't allowed, a live entry under the key makes it fail.
     */
    public synchronized CacheEntry put(CacheKey key, Object value, String contentType, long ttl, boolean allowReplacement)
        throws CacheException
    {
        if (!allowReplacement && contains(key))
            throw new CacheException("An entry is already stored under the key " + key.getValue());
        long now = System.currentTimeMillis();
        CacheEntry entry = new CacheEntry(key, value, contentType, m_name + "-" + (++m_updates), now, ttl == 0 ? 0 : now + ttl);
        m_entries.put(key, entry);
        return entry;
    }

    /**
     * The live entry under the key, or null. When the caller gives the update-check id of
     * the entry it already holds, the entry is returned only if it has changed since.
     */
    public synchronized CacheEntry get(CacheKey key, String updateCheckId) throws CacheException
    {
        CacheEntry entry = live(key);
        if (entry == null)
        {
            m_misses++;
            return null;
        }
        m_hits++;
        return entry.getUpdateCheckId().equals(updateCheckId) ? null : entry;
    }

    public synchronized boolean contains(CacheKey key) throws CacheException
    {
        return live(key) != null;
    }

    public synchronized void remove(CacheKey key) throws CacheException
    {
        m_entries.remove(key);
    }

    /**
     * The keys of the live entries whose value matches the filter, a regular expression
     * (all of them when it is null or empty).
     */
    public synchronized Set<CacheKey> listKeys(String filter) throws CacheException
    {
        ensureUptodate();
        Pattern pattern = filter == null || filter.length() == 0 ? null : Pattern.compile(filter);
        Set<CacheKey> keys = new LinkedHashSet<CacheKey>();
        for (Iterator<CacheKey> it = m_entries.keySet().iterator(); it.hasNext();)
        {
            CacheKey key = it.next();
            if (pattern == null || pattern.matcher(key.getValue()).matches())
                keys.add(key);
        }
        return keys;
    }

    public synchronized void removeAll() throws CacheException
    {
        m_entries.clear();
    }

    /** The number of entries held, live or not yet dropped. */
    public synchronized int getSize()
    {
        return m_entries.size();
    }

    public synchronized long getHits()
    {
        return m_hits;
    }

    public synchronized long getMisses()
    {
        return m_misses;
    }

    public synchronized void resetStatistics()
    {
        m_hits = 0;
        m_misses = 0;
    }

    /**
     * Drops the entries that are past their time to live.
     */
    public synchronized void ensureUptodate() throws CacheException
    {
        long now = System.currentTimeMillis();
        for (Iterator<CacheEntry> it = m_entries.values().iterator(); it.hasNext();)
            if (it.next().isExpired(now))
                it.remove();
    }

    /**
     * Takes the JMS connection factory from the environment again.
     */
    public synchronized void renewResources() throws CacheException
    {
        ConnectionFactoryFactory factory = m_environment.getConnectionFactoryFactory();
        m_connectionFactory = factory == null ? null : factory.createConnectionFactory();
    }

    /**
     * Drops all entries and the connection factory.
     */
    public synchronized void shutdown() throws CacheException
    {
        m_entries.clear();
        m_connectionFactory = null;
    }

    private CacheEntry live(CacheKey key)
    {
        CacheEntry entry = m_entries.get(key);
        if (entry != null && entry.isExpired(System.currentTimeMillis()))
        {
            m_entries.remove(key);
            entry = null;
        }
        return entry;
    }
}
