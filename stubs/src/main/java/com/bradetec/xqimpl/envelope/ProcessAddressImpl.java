package com.bradetec.xqimpl.envelope;

/**
 * Stand-in for the host's address of a single-use process.
 */
public class ProcessAddressImpl extends XQProcessAddressImpl
{
    public ProcessAddressImpl(String processName)
    {
        super(processName, 2);
    }
}
