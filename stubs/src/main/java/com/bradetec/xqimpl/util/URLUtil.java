package com.bradetec.xqimpl.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host's URL utilities: opening and reading what a URL holds. Only the
 * schemes the JDK handles are supported.
 */
public class URLUtil
{
    public static InputStream getInputStream(URL url) throws IOException
    {
        return url.openStream();
    }

    /**
     * The contents of the URL as text (UTF-8).
     */
    public static String getURLContentsAsString(URL url) throws IOException
    {
        InputStream in = getInputStream(url);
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
