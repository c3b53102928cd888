package com.bradetec.mf.common;

/**
 * Stand-in for the host's component context: what the container gives the components it
 * runs. Nothing here calls a member of it; it is only handed on.
 */
public interface IComponentContext
{
}
