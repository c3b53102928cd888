package com.progress.utilities.cache.engine;

/**
 * Stand-in for the maker's cache engine environment: what the engine's owner gives it, the
 * number of clients that use it at once and the source of its JMS connection factory.
 */
public class CacheEngineEnvironment
{
    private int m_maxClients = 1;
    private ConnectionFactoryFactory m_connectionFactoryFactory;

    public void setMaxClients(int maxClients)
    {
        m_maxClients = maxClients;
    }

    public int getMaxClients()
    {
        return m_maxClients;
    }

    public void setConnectionConnectionFactory(ConnectionFactoryFactory factory)
    {
        m_connectionFactoryFactory = factory;
    }

    public ConnectionFactoryFactory getConnectionFactoryFactory()
    {
        return m_connectionFactoryFactory;
    }
}
