package com.bradetec.xq;

/**
 * Gives a service the accessors of its container.
 */
public interface XQAccessorFactory
{
}
