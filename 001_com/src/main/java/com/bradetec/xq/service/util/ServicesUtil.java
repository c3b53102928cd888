package com.bradetec.xq.service.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helpers shared by the services: line reading, timestamps, files, URLs, class loading and
 * MIME types. Use the singleton from getDefault().
 */
public class ServicesUtil
{
    /**
     * Timestamp pattern without characters that are not allowed in file names.
     */
    public static final String TIMESTAMP_PATTERN = "yyyyMMdd_HHmmss_SSS";

    /**
     * Separator of the URLs in a classpath string.
     */
    public static final String CLASSPATH_SEPARATORS = ";";

    protected static ServicesUtil singleton;

    protected ServicesUtil()
    {
        super();
    }

    public static synchronized ServicesUtil getDefault()
    {
        if (null == singleton)
        {
            singleton = new ServicesUtil();
        }
        return singleton;
    }

    /**
     * Reads one line, terminator included (\n, \r\n or \r). The character read past the line
     * to find out whether a \n follows a \r, or whether the input ends, comes back as the carried
     * character and is the first one of the next line; eofAfterContent tells that nothing follows.
     * 
     * @return the line read, or null when the input has no more characters
     */
    public LineRead readLineFrom(Reader reader, LineRead previous)
        throws IOException
    {
        int c = -1;
        if (null != previous && -1 != previous.carriedChar)
        {
            c = previous.carriedChar;
        }
        else
        {
            c = reader.read();
        }
        if (-1 == c)
        {
            return null;
        }
        StringBuffer line = new StringBuffer();
        int next = -1;
        while (true)
        {
            line.append((char) c);
            if ('\n' == c)
            {
                next = reader.read();
                break;
            }
            if ('\r' == c)
            {
                next = reader.read();
                if ('\n' == next)
                {
                    line.append('\n');
                    next = reader.read();
                }
                break;
            }
            c = reader.read();
            if (-1 == c)
            {
                next = -1;
                break;
            }
        }
        LineRead result = new LineRead(line.toString(), next);
        result.eofAfterContent = (-1 == next);
        return result;
    }

    /**
     * @return the current time as text that can be part of a file name
     */
    public String getNowStringTimestamp()
    {
        return new SimpleDateFormat(TIMESTAMP_PATTERN).format(new Date());
    }

    /**
     * @return the absolute path of the directory holding the file
     */
    public String getPathOnly(File file)
    {
        File parent = file.getAbsoluteFile().getParentFile();
        return (null == parent) ? "" : parent.getPath();
    }

    public void dumpToFile(String path, byte[] contents, boolean append)
        throws IOException
    {
        FileOutputStream out = new FileOutputStream(path, append);
        try
        {
            out.write(contents);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Writes the text in the platform's default encoding.
     * 
     * @throws ServiceUtilsException when the file cannot be written
     */
    public void dumpToFile(String path, String contents, boolean append)
    {
        try
        {
            Writer out = new OutputStreamWriter(new FileOutputStream(path, append));
            try
            {
                out.write(contents);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException ex)
        {
            throw new ServiceUtilsException("Unable to write to file: " + path, ex);
        }
    }

    /**
     * Compares two strings where either may be null.
     * 
     * @param ignoreCase compare without regard to case
     * @param nullsEqual whether two nulls are equal
     */
    public boolean compareNullSafeString(String first, String second, boolean ignoreCase, boolean nullsEqual)
    {
        if (null == first || null == second)
        {
            return (null == first && null == second) ? nullsEqual : false;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    /**
     * @return the contents of the file as text, or null when it cannot be read
     */
    public String getFileContents(String path)
    {
        try
        {
            return readAll(new FileInputStream(path));
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    /**
     * @return the contents behind the URL as text, or null when it cannot be read
     */
    public String getURLContents(URL url)
    {
        try
        {
            return readAll(url.openStream());
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    protected String readAll(InputStream in)
        throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
            return out.toString();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Loads a class through a class loader over the URLs of the classpath (separated by ';'),
     * parented by the loader of calledFromClass. Without a classpath the caller's loader is used.
     */
    public Class loadClassFromUrlsClasspath(String className, String classpath, Class calledFromClass)
        throws MalformedURLException, ClassNotFoundException
    {
        ClassLoader parent = (null == calledFromClass) ? getClass().getClassLoader() : calledFromClass.getClassLoader();
        List urls = new ArrayList();
        if (null != classpath)
        {
            StringTokenizer tokens = new StringTokenizer(classpath, CLASSPATH_SEPARATORS);
            while (tokens.hasMoreTokens())
            {
                String entry = tokens.nextToken().trim();
                if (entry.length() > 0)
                {
                    urls.add(new URL(entry));
                }
            }
        }
        if (urls.isEmpty())
        {
            return Class.forName(className, true, parent);
        }
        ClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), parent);
        return Class.forName(className, true, loader);
    }

    /**
     * @return the MIME type the platform knows for the file extension, or null
     */
    public String getMimeTypeForExtension(String extension)
    {
        if (null == extension)
        {
            return null;
        }
        return URLConnection.getFileNameMap().getContentTypeFor("file." + extension);
    }
}
