package com.bradetec.mf.common.runtime;

/**
 * Stand-in for the host's runtime state type: the members XQState implements.
 */
public interface IState
{
    IIdentity getRuntimeIdentity();

    short getState();

    String getStateString();
}
