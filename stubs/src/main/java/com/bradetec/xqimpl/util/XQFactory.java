package com.bradetec.xqimpl.util;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

/**
 * Stand-in for the host's factory interface that an ObjectPool creates its instances
 * through.
 */
public interface XQFactory
{
    /**
     * Creates a new instance, set up with the information given to setInitInfo.
     */
    Object create() throws XQServiceException;

    /**
     * Gives the factory what it needs to set up the instances it creates: a name, the
     * service's init parameters and whether the host has caching enabled.
     */
    void setInitInfo(String className, XQParameters parms, boolean isCacheEnabled);
}
