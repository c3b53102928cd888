package com.bradetec.esb.run.util;

import com.bradetec.esb.run.RunContext;

/**
 * Stand-in for the maker's message helpers of a run/debug session.
 */
public class XQMessageUtil
{
    /** A copy of the run context for a service to change without touching the original. */
    public static RunContext cloneRunContext(RunContext runContext)
    {
        return (RunContext) runContext.clone();
    }
}
