package com.bradetec.xq;

/**
 * Provides access to named mitigation switches.
 */
public interface XQMitigationContext
{

    /**
     * Returns the state of the named mitigation switch.
     */
    boolean getMitigationSwitch(String name);

}
