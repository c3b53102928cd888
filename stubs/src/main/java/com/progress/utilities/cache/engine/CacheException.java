package com.progress.utilities.cache.engine;

/**
 * Stand-in for the maker's cache engine exception.
 */
public class CacheException extends Exception
{
    public CacheException(String message)
    {
        super(message);
    }

    public CacheException(Throwable cause)
    {
        super(cause);
    }

    public CacheException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
