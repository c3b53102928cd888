package com.bradetec.xqimpl.common;

import com.bradetec.xq.service.common.ServiceConstants;

/**
 * Stand-in for the host's accessor constants: the scripting language of rules, the URL of
 * the host's helper script that rules run with, and the names under which a rule's message,
 * service context and part index are declared and handed to the accessors.
 */
public class AccessorConstants
{
    /** The script languages of rules; the first is used. */
    public static final String[] LANGUAGE_IDS = { "javascript" };

    /** The URL of the host's helper script, a resource beside this class. */
    public static final String jsHelperFunctions =
        AccessorConstants.class.getResource("jsHelperFunctions.js").toString();

    /** Message, service context and part index, in ServiceConstants' order. */
    public static final String[] AccessorTargets = ServiceConstants.evalTargets;

    private AccessorConstants()
    {
    }
}
