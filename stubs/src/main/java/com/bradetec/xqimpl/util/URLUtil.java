package com.bradetec.xqimpl.util;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's URL utilities: reading what a URL holds.
 */
public class URLUtil
{
    /**
     * The contents of the URL as text (UTF-8).
     */
    public static String getURLContentsAsString(URL url) throws Exception
    {
        InputStream in = url.openStream();
        try
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        finally
        {
            in.close();
        }
    }
}
