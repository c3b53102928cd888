package com.progress.utilities.cache.engine;

/**
 * Stand-in for the maker's cache engine parameters: the named settings of the engine's
 * owner.
 */
public interface Parameters
{
    String get(String parameter) throws Exception;
}
