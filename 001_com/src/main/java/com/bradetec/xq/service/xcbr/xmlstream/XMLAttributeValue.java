package com.bradetec.xq.service.xcbr.xmlstream;

import java.util.Vector;

/**
 * Validation of XML attribute values.
 */

public class XMLAttributeValue {

    /** Vector of String invalid values  */
    private static Vector        _vectorInvalidValues;

    /** Empty Invalid Values Collection */
    private static final int EMPTY_INVALID_VALUES_COLLECTION = 0;

    /** Static method to verify XML attribute value meets specifications. An attribute value is
      * invalid if it contains one of the invalid value strings.
      * @param   value   The XML Attribute value to verify.
      */
    public static boolean isValidXMLAttributeValue(String value) {
        // Null returns false; otherwise the result depends on the entries in the invalid list.
        boolean isValid = false;

        Vector  invalidValues;

        if (value != null) {
            // All is well until false
            isValid = true;
            invalidValues = invalidValues();
            int cardinality = invalidValues.size();
            if (cardinality > EMPTY_INVALID_VALUES_COLLECTION) {
               int  i = 0;
               // Stops at the first invalid substring found.
               while(isValid && i < cardinality) {
                   // Value should not contain subString
                   if (value.indexOf((String)invalidValues.elementAt(i)) != -1) {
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
        // Built lazily on first use; this vector starts with no entries.
        if (_vectorInvalidValues == null) {
            _vectorInvalidValues = new Vector();



        }
        return _vectorInvalidValues;
    }

}
