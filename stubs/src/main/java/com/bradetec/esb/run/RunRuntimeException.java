package com.bradetec.esb.run;

/**
 * Stand-in for the maker's unchecked exception of a run/debug session, thrown when the
 * communication with the debugger fails in the middle of a service.
 */
public class RunRuntimeException extends RuntimeException
{
    public RunRuntimeException(String msg)
    {
        super(msg);
    }
}
