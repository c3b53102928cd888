package com.bradetec.esb.run;

/**
 * Stand-in for the maker's run location: a point of a run that a debugger may stop at.
 * Its toString names the point.
 */
public interface Location
{
}
