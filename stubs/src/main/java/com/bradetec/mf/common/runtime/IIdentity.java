package com.bradetec.mf.common.runtime;

/**
 * Stand-in for the host's identity of a runtime component.
 */
public interface IIdentity
{
}
