package com.bradetec.xq.service.xcbr.xmlstream;

import java.util.Vector;

/**
 * Validation of XML attribute names.
 */
public class XMLAttributeName {

    /** Vector of String invalid values       */
    private static Vector        _vectorInvalidValues;

    /** Empty Invalid Values Collection */
    private static final int EMPTY_INVALID_VALUES_COLLECTION = 0;

    /** Static method to verify XML attribute name meets specifications. An attribute name is
      * invalid if and only if it contains a delimiter string such as <code>[space]</code>.
      * @param   name   The XML Attribute name to verify.
      */
    public static boolean isValidXMLAttributeName(String name) {
        // Null returns false. With the single entry " ", a name is valid only if it has no space:
        // "my attr" fails, "myAttr" passes, and "" passes.
        boolean isValid = false;

        Vector  invalidValues;

        if (name != null) {
            invalidValues = invalidValues();
            int cardinality = invalidValues.size();
            if (cardinality > EMPTY_INVALID_VALUES_COLLECTION) {
                // All is well until false
               isValid = true;
               int  i = 0;
               // Stops at the first invalid substring found.
               while(isValid && i < cardinality) {
                   // Name should not contain subString
                   if (name.indexOf((String)invalidValues.elementAt(i)) != -1) {
                       // Report false if an invalid substring is found
                       isValid = false;
                   }
                   i++;
               }
            }
        }
        return(isValid);
    }

    /** Access the invalid values vector and create one if one doesn't already exist
      */
    private static Vector invalidValues() {
        // Built lazily on first use and shared by all callers.
        if (_vectorInvalidValues == null) {
            _vectorInvalidValues = new Vector();
            _vectorInvalidValues.addElement(new String(" "));

        }
        return _vectorInvalidValues;
    }

}
