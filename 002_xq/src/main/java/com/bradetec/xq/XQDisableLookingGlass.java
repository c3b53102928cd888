package com.bradetec.xq;

/**
 * Marks a service whose messages are not to be shown by message tracking tools.
 */
public interface XQDisableLookingGlass
{
}
