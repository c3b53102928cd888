package com.bradetec.esb.run;

/**
 * Stand-in for the maker's run exception thrown when the debugger did not answer in time.
 */
public class RunTimeoutException extends RunException
{
    public RunTimeoutException(String msg)
    {
        super(msg);
    }
}
