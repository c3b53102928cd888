package com.bradetec.xqimpl.util.xml;

/**
 * Stand-in for the host's XML helpers: only the members the services call.
 */
public class XMLUtils
{
    private XMLUtils()
    {
    }

    /**
     * Escapes the characters that can't stand as they are in element content (&amp;, &lt;, &gt;).
     * Null gives null.
     */
    public static String escapeElementContent(String text)
    {
        if (text == null)
            return null;
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
