package com.bradetec.esb.run;

/**
 * Stand-in for the maker's checked exception of a run/debug session.
 */
public class RunException extends Exception
{
    public RunException(String msg)
    {
        super(msg);
    }
}
