package com.bradetec.xq;

/**
 * An object that can be copied.
 */
public interface XQCloneable extends Cloneable
{
    /**
     * Returns a copy of this object.
     */
    Object clone();
}
