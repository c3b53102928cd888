package com.bradetec.esb.jeri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's debugger communication factory: keeps the settings it is
 * initialized with (client communicator class, ping timeout). No debugger is connected here.
 */
public class DebugCommunicationFactory
{
    private static Map s_settings = new HashMap();

    public static synchronized void init(Map settings)
    {
        s_settings = new HashMap(settings);
    }
}
