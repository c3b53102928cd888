package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * String helpers for writing XML text.
 */
public class XMLString {

    /**
     * Replaces the characters XML reserves with their entity references: &amp; &lt; &gt;
     * &quot; &apos;. A null string is returned as null.
     */
    public static String convertStringToXML(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer result = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':  result.append("&amp;");  break;
                case '<':  result.append("&lt;");   break;
                case '>':  result.append("&gt;");   break;
                case '"':  result.append("&quot;"); break;
                case '\'': result.append("&apos;"); break;
                default:   result.append(c);
            }
        }
        return result.toString();
    }
}
