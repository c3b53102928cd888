/*
 * Describes one named property test, made of a trimmed value, a type of int, double or string, and
 * a comparison code that matchesValue applies.
 */
package com.bradetec.xq.service.files;

public interface IContentProperty
{
    public String PROPERTY_TYPE_INT = "int";
    public String PROPERTY_TYPE_DOUBLE = "double";
    public String PROPERTY_TYPE_STRING = "string";
    
    public String PROPERTY_TYPE_DEFAULT = PROPERTY_TYPE_STRING;
    
    /**
     * Comparison names; each pairs with the int code of the same suffix in the block below.
     */
    public String MATCHES_IF_STRING_EQUALS = "EQUALS";
    public String MATCHES_IF_STRING_NOT_EQUALS = "NOT_EQUALS";
    public String MATCHES_IF_STRING_GREATER = "GREATER";
    public String MATCHES_IF_STRING_LESS = "LESS";
    public String MATCHES_IF_STRING_GREATER_EQUAL = "GREATER_EQUAL";
    public String MATCHES_IF_STRING_LESS_EQUAL = "LESS_EQUAL";

    /**
     * Codes zero to five, in the same order as the names; getMatchesWhen reports the comparison as
     * an int.
     */
    public int MATCHES_IF_EQUALS = 0;
    public int MATCHES_IF_NOT_EQUALS = 1;
    public int MATCHES_IF_GREATER = 2;
    public int MATCHES_IF_LESS = 3;
    public int MATCHES_IF_GREATER_EQUAL = 4;
    public int MATCHES_IF_LESS_EQUAL = 5;

    public int MATCHES_DEFAULT = MATCHES_IF_EQUALS;

    public String getName();

    /** return's the condition's value, trimmed */
    public String getValueTrimmed();
    
    /** return's the condition's type
     * will be one of the 3:  PROPERTY_TYPE_INT, PROPERTY_TYPE_STRING, PROPERTY_TYPE_DOUBLE         
     * */
    public String getType();

    public int getMatchesWhen();

    /** returns deep copy */
    public IContentProperty getCopy();
    
    /**
     * Tests a comparator string against this property's value using the comparison code.
     */
    public boolean matchesValue(String comparator);
}
