package com.progress.utilities.cache.engine;

import javax.jms.ConnectionFactory;

/**
 * Stand-in for the maker's source of the JMS connection factory a cache engine takes its
 * connections from.
 */
public interface ConnectionFactoryFactory
{
    ConnectionFactory createConnectionFactory() throws CacheException;
}
