package com.bradetec.xq;

import java.util.HashMap;

/**
 * Reads a value out of a message or context for rules.
 */
public interface XQAccessor
{
    /**
     * Initializes the accessor.
     */
    void init(XQInitContext context);

    /**
     * Evaluates the expression against the targets in the map.
     */
    Object invoke(String expression, HashMap targets) throws XQAccessorException;
}
