package com.bradetec.xq.service.xcbr.xmlstream;

import java.util.HashMap;
import java.util.Vector;

/**
 * A collection of XML attributes.
 */

public class XMLAttributes implements OutputXML {


    /**
     * Storage rule: with no attributes, _attribute and _attributes are null. One attribute lives
     * in _attribute alone. Two or more live in _attributes in insertion order, with _attribute
     * null.
     */
    XMLAttribute _attribute;
    Vector        _attributes;
    /**
     * Name-to-attribute index. It is built once the collection reaches five entries and kept in
     * step after that; below five it is null.
     */
    HashMap      _keyedAttributes;

    /** The spacer that is put in next to the attributes, so that they are not
        buffered all together with the Tag name
     */
    private static final String ATTRIBUTE_SPACER = " ";

    /** Empty attributes */
    private static final int    NO_ATTRIBUTES                    = 0;
    /** One Element */
    private static final int    ONE_ATTRIBUTE                    = 1;
    /** index to begin building keyed collection */
    private static final int    ADD_INDEX_CARDINALITY              = 5;

    /** Add Attribute to collection.
     *  @param  name                        The name of the attribute.
     *  @param  value                       The String value of the attribute.
     *  @exception XMLInvalidAttributeNameException The attribute name is invalid.
     *  @exception XMLInvalidAttributeValueException The attribute value is invalid.
     *  @exception XMLDuplicateAttributeException    The attribute is already contained
     *  in the collection of attributes
     */
    public void addAttribute(String name, String value)
    throws XMLInvalidAttributeNameException,
            XMLInvalidAttributeValueException,
            XMLDuplicateAttributeException {
        // validate the parameter constraints
        if (name != null) {
            // check for the attribute. If it exists throw an exception
            if (getAttribute(name) != null) {
                // Names match exactly and case-sensitively, so "id" and "ID" may both be added. A
                // null name is ignored without error.
                throw new XMLDuplicateAttributeException(name);
            }
            // create the new attribute
            XMLAttribute newAttribute = new XMLAttribute(name, value);
            // add it to the collection
            if (this.isEmpty()) {
                // The XMLAttribute constructor validates the name before this point, so a rejected
                // name leaves the collection unchanged.
                _attribute = newAttribute;
            } else {
                // test to determine if the collection has one member;
                if (size() == ONE_ATTRIBUTE) {
                    // create the collection
                    _attributes = new Vector();
                    // add the current collection member to the vector
                    _attributes.add(_attribute);
                    // add the new attribute to the collection
                    _attributes.add(newAttribute);
                    // empty the collection
                    _attribute = null;
                } else {
                    // vector has at least 2 elements, add new attribute to the collection
                    _attributes.add(newAttribute);
                    // check to see if keyed collection exists
                    if (_keyedAttributes != null) {
                        // collection exists, just add the new entry
                        _keyedAttributes.put(name, newAttribute);
                    } else {
                        // keyed collection does not exist, determine if the one
                        // should be built
                        if (size() >= ADD_INDEX_CARDINALITY) {
                            // Reached when the fifth attribute is added. The map is filled from
                            // all five, and each later add puts into it directly.
                            _keyedAttributes = new HashMap();
                            for (int i = 0; i < _attributes.size(); i++) {
                                XMLAttribute attr = (XMLAttribute)_attributes.elementAt(i);
                                _keyedAttributes.put(attr.getName(), attr);
                            }
                        }
                    }
                }
            }
        }
    }

    /**  A convenience method that is called to set the tag attributes. An
          attribute is added if it does not already exist, otherwise it is
          set to the new value. This method should be used with conjunction with
          startTag, there is a convience metohod <code> startTag(String, XMLAttributes)</code>
          that is called to create the tag.
     *  @param  name                                The name of the attribute.
     *  @param  value                               The String value of the attribute.
     *  @exception XMLInvalidAttributeNameException The attribute name is invalid.
     *  @exception XMLInvalidAttributeValueException The attribute value is invalid.

          @see XMLOutputStream#startTag(String, XMLAttributes)
    */
    public void setAttribute(String name, String value)
    throws XMLInvalidAttributeNameException, XMLInvalidAttributeValueException {

        try {
            addAttribute(name, value);
        } catch (XMLDuplicateAttributeException e) {
            // The duplicate was just found, so this lookup is non-null. The new value replaces the
            // old one without passing through the XMLAttribute constructor.
            getAttribute(name).setValue(value);
        }
    }
    /**  Output the object in XML format.
     *  @param  xmlOutput       XMLOutputStream for output
     */
    public void print(XMLOutputStream xmlOutput) {
        if (_attributes != null) {
            // attributes is a vector of more than one
            for (int i = 0; i < _attributes.size(); i++) {

                // Each attribute is preceded by one space, so a=1 and b=2 print as  a="1" b="2"
                // after the tag name.
                xmlOutput.add(ATTRIBUTE_SPACER);
                ((XMLAttribute)_attributes.get(i)).print(xmlOutput);
            }
        } else if (_attribute != null) {
            // a single attribute
            xmlOutput.add(ATTRIBUTE_SPACER);
            _attribute.print(xmlOutput);
        }
    }

    /**  Return the number of attributes in the collection
     *  @return The number of attributes in the collection
     */
    protected int size() {
       // Follows the storage rule: 0 when empty, 1 for the single slot, otherwise the vector size.
       int size = NO_ATTRIBUTES;
       if (!isEmpty()) {
           if (_attribute != null) {
               size = ONE_ATTRIBUTE;
           } else {
               size = _attributes.size();
           }
       }
       return (size);
    }

    /**  Return the Attribute in collection with the matching attribute name.
     *  @param  name The name of the attribute.
     *  @return Fetch XMLAttribute contained in collection, otherwhise return null.
     */
    private XMLAttribute getAttribute(String name) {

        int             i;
        XMLAttribute    returnVal = null;

        if (!isEmpty()) {
            // test for the keyed collection
            if (_keyedAttributes != null) {
                // Once indexed, lookup is a map hit instead of a linear scan.
                returnVal = (XMLAttribute)_keyedAttributes.get(name);
            } else {
                // test for seperate case of attribute being one of collection
                if (_attribute != null) {
                    // single collected attribute, compare and return
                    if (_attribute.getName().compareTo(name) == 0) {
                        returnVal = _attribute;
                    }
                } else {
                    int size = _attributes.size();
                    // look for the attribute
                    XMLAttribute    attrVal = null;
                    // Stops at the first exact match. Names are unique because addAttribute
                    // rejects duplicates.
                    for (i = 0; (returnVal == null &&  i < size); i++) {
                        attrVal = (XMLAttribute)_attributes.elementAt(i);
                        // compare the name
                        if (attrVal.getName().compareTo(name) == 0) {
                            // found the attribut
                            returnVal = attrVal;
                        }

                    }
                }
            }
        }
        return (returnVal);
    }

    /**  Return the Attribute in collection with the corresponding index.
     *  @param  index The index of the attribute.
     *  @return XMLAttribute contained in collection
     */
    private XMLAttribute getAttribute(int index) {
        // not implemented yet
        return (null);
    }

    /**  Return the status of the collection
     *  @return  returns true if collection is empty
     */
    private boolean isEmpty() {
        boolean isEmpty = false;
        // Relies on _attributes staying null until a second attribute arrives; an empty vector
        // would count as non-empty.
        if ( _attribute == null && _attributes == null) {
            isEmpty = true;
        }
        return isEmpty;
    }


}
