package com.bradetec.esb.run;

/**
 * Stand-in for the maker's run exception thrown when the debugger disconnected.
 */
public class RunDisconnectException extends RunException
{
    public RunDisconnectException(String msg)
    {
        super(msg);
    }
}
