package com.bradetec.esb.run;

/**
 * Stand-in for the maker's remote value: something the container exports for a debugger
 * to look at while a run is stopped at a location.
 */
public interface RemoteValue
{
    /** The exported object, or null once the export is closed. */
    Object getValue();
}
