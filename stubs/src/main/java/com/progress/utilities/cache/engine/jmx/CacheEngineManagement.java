package com.progress.utilities.cache.engine.jmx;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import com.progress.utilities.cache.engine.CacheEngine;
import com.progress.utilities.cache.engine.CacheException;

/**
 * Stand-in for the maker's cache engine management: registers an MBean for a cache engine
 * (its name, size and hit and miss counts) with the MBeanServer it is given, and
 * unregisters it again.
 */
public class CacheEngineManagement
{
    private static final Map<CacheEngine, ObjectName> s_names = new HashMap<CacheEngine, ObjectName>();

    /** What the MBean of a cache engine shows. */
    public interface CacheEngineMBean
    {
        String getName();
        int getSize();
        long getHits();
        long getMisses();
        void resetStatistics();
    }

    /**
     * Registers the MBean of the engine in the JMX domain, named by the engine's name and
     * the given properties, and returns its name.
     */
    public static ObjectName register(MBeanServer mbs, final CacheEngine engine, String domain, Map<String, String> properties)
        throws MBeanException
    {
        Hashtable<String, String> table = new Hashtable<String, String>(properties);
        table.put("type", "CacheEngine");
        table.put("name", engine.getName());
        try
        {
            ObjectName name = new ObjectName(domain, table);
            CacheEngineMBean bean = new CacheEngineMBean()
            {
                public String getName() { return engine.getName(); }
                public int getSize() { return engine.getSize(); }
                public long getHits() { return engine.getHits(); }
                public long getMisses() { return engine.getMisses(); }
                public void resetStatistics() { engine.resetStatistics(); }
            };
            mbs.registerMBean(new StandardMBean(bean, CacheEngineMBean.class), name);
            synchronized (s_names)
            {
                s_names.put(engine, name);
            }
            return name;
        }
        catch (Exception e)
        {
            throw new MBeanException(e, "Cannot register the MBean of cache " + engine.getName());
        }
    }

    /**
     * Unregisters the MBean of the engine, if it has one.
     */
    public static void unregister(MBeanServer mbs, CacheEngine engine) throws MBeanException, CacheException
    {
        ObjectName name;
        synchronized (s_names)
        {
            name = s_names.remove(engine);
        }
        if (name == null)
            return;
        try
        {
            mbs.unregisterMBean(name);
        }
        catch (Exception e)
        {
            throw new MBeanException(e, "Cannot unregister the MBean of cache " + engine.getName());
        }
    }
}
