package com.bradetec.xq.service.xcbr.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * String helper methods.
 */
public class StringUtils {
    /**
     * Compared against String.length(); zero marks the empty string.
     */
    public static final int    ZERO_LENGTH_STRING   = 0;

    /**
     * Determine if a string contains useful information. The string has to be non-null and have
     * non-zero length.
     *
     * @param   value   The string to be tested.
     * @return  <tt>True</tt> of the string is not null and has length, otherwise <tt>false</tt>.
     */
    public static boolean containsInfo(final String value) {
        boolean result = false;

        // An empty string counts as no information, but whitespace-only text such as " " still
        // counts.
        if (value != null && value.length() > ZERO_LENGTH_STRING) {
            result = true;
        }

        return result;
    }

    /**
     * Perform a null test on the specified object to determine it exist or not.
     *
     * @param   obj The object to be tested.
     * @return  <tt>True</tt> of the object exists, otherwise <tt>false</tt>.
     */
    public static boolean assertObject(final Object obj) {
        boolean result = false;

        if (obj != null) {
            result = true;
        }

        return result;
    }

    /**
     * Split a string into tokens.
     *
     * @param   from    The string to split.
     * @param   delims  The delimiter characters.
     * @return  The tokens; empty if the string has no content.
     */
    public static ArrayList get(String from, String delims) {
        // Never returns null; null or empty input gives an empty list.
        ArrayList list = new ArrayList();
        if (containsInfo(from)) {
            // Delimiters are dropped and runs of them give no empty tokens: "a,,b" with "," gives
            // [a, b].
            StringTokenizer tokenizer = new StringTokenizer(from, delims);
            while (tokenizer.hasMoreTokens()) {
                list.add(tokenizer.nextToken());
            }
        }
        return list;
    }
}
