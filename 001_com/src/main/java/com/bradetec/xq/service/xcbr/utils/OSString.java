package com.bradetec.xq.service.xcbr.utils;

/**
 * contains static methods helpful for string manipulations.
 * 
 * 
 */
public class OSString
{
    public static final int    NO_MATCH        = -1;
    public static final int    EMPTY_STRING    = 0;
    public static final int    MINIMUM_LENGTH  = 1;
    
    /** provides a mechanism for searching and replacing elements of a string.
     * 
     * @param theString string that contains items that need to be replaced
     * @param lookFor string to search for and replace
     * @param replaceWith replacement string
     * 
     * @return modified string with the lookFor string replaced.
     */
    public static String findAndReplace( String theString, String lookFor, String replaceWith ) {
       
        String retVal;
        StringBuffer sb = new StringBuffer();
        
        if ( (theString == null) || 
             (theString.length() <= OSString.EMPTY_STRING)) {
            // Null or empty input is returned unchanged, and lookFor and replaceWith are not
            // touched.
            retVal = theString;
        }
        else {
            int index = OSString.EMPTY_STRING;
            int shift = 0;
            int lookForLength = lookFor.length();
            int replaceWithLength = replaceWith.length();
    
            boolean stop = false;
            while (!stop) {
                
                index = theString.indexOf( lookFor, index );
                
                if ( index < 0 || lookForLength == 0 ) {
                    sb.append( theString.substring( shift ) );
                    stop = true;
                }
                else if ( index >= OSString.EMPTY_STRING ) {
                    sb.append( theString.substring( shift, index) );
                    sb.append( replaceWith );
                    // Each pass replaces one occurrence and continues searching after it,
                    // so ("a.b.c", ".", "/") gives "a/b/c".
                    shift = index + lookForLength;
                    index = shift - 1;
                }
                
                index++;
            }
        }
        if ( (theString == null) || 
             (theString.length() <= OSString.EMPTY_STRING)) {
            retVal = theString;
        }
        else {
            retVal = sb.toString();
        }
        return retVal;
    }

    /** searches a string for the number of times that a particular
     * sub string occurs.
     * 
     * @param text string to search within
     * @param sequence sequence of characters that constitute an instance of this characters
     * 
     * @return number of time a particular string occurs in the string
     */
    public static int numberOfInstancesOf( String text, String sequence ) {
        
        int retVal = EMPTY_STRING;
        boolean stop = false;
        int offsetIndex = EMPTY_STRING;
        
        while (!stop) {
            offsetIndex = text.indexOf( sequence, offsetIndex );
            
            if ( offsetIndex < 0) {
                stop = true;
            }
            else {
                retVal++;
                // Advancing by one rather than by the sequence length counts overlapping matches,
                // so "aa" occurs twice in "aaa".
                offsetIndex++;
            }
        }
        return retVal;
        
    }

    /** checks to see if a string is valid. a string is valid if it
     * is not null and it is at least one character long.
     * 
     * @param text
     * @return boolean flag indicating whether the string is valid
     */
    public static boolean isValid( String text ) {
        boolean retVal = false;
        
        // isValid is the exact complement of isEmpty.
        if ( (text == null) || 
             (text.length() < MINIMUM_LENGTH ) ) {
            retVal = false;
        }
        else {
            retVal = true;
        }
        
        return retVal;
    }

    /**
     * determines if a string is considered empty. this method will consider the string
     * empty if the string is null or has a length of zero.
     * 
     * @param text String to check
     * 
     * @return boolean flag indicating whether the string is empty
     */
    public static boolean isEmpty( String text ) {
        boolean retVal = false;
        
        if ( (text == null) || 
             (text.length() == EMPTY_STRING )) {
            retVal = true;
        }
        
        return retVal;
    }

    /**
     * determines if a string contains a sequence of strings.  this method
     * will return true is any of the strings in the list are included
     * in the initial string.
     * 
     * @param text string to check
     * @param possibles  array of possible strings to seek.  
     * 
     * @return boolean flag indicating whether the string contains any of the possibles strings.
     */
    public static boolean containsString( String text, String[] possibles )
    {
        boolean retval = false;
        
        for( int i = EMPTY_STRING; ( !retval ) && ( i < possibles.length ); i++ )
        {
            // indexOf above NO_MATCH means found, so an empty entry in possibles matches any text.
            // The loop stops at the first hit.
            if ( text.indexOf( possibles[i] ) > NO_MATCH ) {
                retval = true;
            }
        }
        
        return retval;
    }
}
