package com.bradetec.xqimpl.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the host's URL helper: opens and reads the URLs services are configured
 * with. Only the schemes the JDK handles are supported.
 */
public class URLUtil
{
    private URLUtil()
    {
    }

    public static InputStream getInputStream(URL url) throws IOException
    {
        return url.openStream();
    }

    /**
     * The contents of the URL decoded as UTF-8.
     */
    public static String getURLContentsAsString(URL url) throws IOException
    {
        InputStream in = getInputStream(url);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n != -1; n = in.read(buf))
                out.write(buf, 0, n);
            return new String(out.toByteArray(), "UTF-8");
        }
        finally
        {
            in.close();
        }
    }
}
