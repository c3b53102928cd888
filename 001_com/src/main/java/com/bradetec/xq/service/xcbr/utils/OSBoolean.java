package com.bradetec.xq.service.xcbr.utils;

/**
 * contains static methods to convert back and forth between string
 * and boolean values.  note it can only handle null strings when
 * converting to boolean values.  not the other way around.
 * 
 * 
 */
public class OSBoolean
{
    // constants
    public static final String TRUE_STRING        = "true";
    public static final String FALSE_STRING       = "false";
    public static final String NULL_POINTER_MESSAGE = "Cannot convert from null string to boolean type";

    /**
     * used to convert a string to a boolean
     * @param itsString a string value
     * @return a boolean value
     */
    public static boolean stringAsBoolean( String itsString ) { 
        boolean rc = false;
        
        // Case-insensitive match on "true" only. null, empty text and anything else, such as "yes"
        // or "1", give false, so this never throws.
        if (itsString != null && itsString.equalsIgnoreCase( TRUE_STRING )) {
            rc = true;
        }
        
        return rc;
    }

    /**
     * used to convert a boolean value to a string.
     * 
     * @param state a boolean value
     * @return a string value
     */
    public static String booleanAsString( boolean state ) {
        String retStatus;
        
        // Output is always lowercase, and it round-trips through stringAsBoolean.
        if ( state ) retStatus = TRUE_STRING;
        else         retStatus = FALSE_STRING;
        
        return retStatus;
    }

}
