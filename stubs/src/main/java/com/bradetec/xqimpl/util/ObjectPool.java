package com.bradetec.xqimpl.util;

import java.util.LinkedList;

import com.bradetec.xq.XQServiceException;

/**
 * Stand-in for the host's object pool. Instances are created through an XQFactory when the
 * pool holds none, and taken back up to the pool's queue depth; beyond it they are dropped.
 */
public class ObjectPool
{
    private XQFactory m_factory;
    private LinkedList m_free = new LinkedList();
    private int m_maxQueueDepth = 1;
    private String m_type;

    public ObjectPool(XQFactory factory)
    {
        m_factory = factory;
    }

    /** Names the kind of instance the pool holds. */
    public void setType(String type)
    {
        m_type = type;
    }

    /** How many instances the pool keeps for reuse. */
    public void setMaxQueueDepth(int maxQueueDepth)
    {
        m_maxQueueDepth = maxQueueDepth;
    }

    /**
     * Returns a pooled instance, or, when the pool holds none, a new one from the factory if
     * create is true and null otherwise.
     */
    public synchronized Object getInstance(boolean create, String type) throws XQServiceException
    {
        if (!m_free.isEmpty())
            return m_free.removeFirst();
        if (!create)
            return null;
        Object instance = m_factory.create();
        if (instance == null)
            throw new XQServiceException("The factory of the " + (type != null ? type : m_type) + " pool created no instance");
        return instance;
    }

    /**
     * Takes an instance back while the pool holds fewer than its queue depth.
     */
    public synchronized void putInstance(Object instance) throws XQServiceException
    {
        if (instance != null && m_free.size() < m_maxQueueDepth)
            m_free.addLast(instance);
    }
}
