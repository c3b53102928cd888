package com.bradetec.xqimpl.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the host's URL helpers.
 */
public class URLUtil
{
    /**
     * Opens the URL for reading, or returns null if it can't be opened.
     */
    public static InputStream getInputStream(URL url)
    {
        try
        {
            return url.openStream();
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
