package com.bradetec.xqimpl.util;

/**
 * Stand-in for the host's message helper.
 */
public class MessageUtils
{
    /** The name of the part header that holds a part's content id. */
    public static final String CONTENT_ID = "Content-ID";

    private MessageUtils()
    {
    }

    /**
     * True if the header name is the content id header, in any case.
     */
    public static boolean isContentID(Object name)
    {
        return CONTENT_ID.equalsIgnoreCase(String.valueOf(name));
    }
}
