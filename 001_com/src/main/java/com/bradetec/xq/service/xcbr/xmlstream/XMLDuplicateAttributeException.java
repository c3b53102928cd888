/*
 * Thrown by XMLAttributes.addAttribute with the repeated name; setAttribute catches it to
 * overwrite the value instead.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLDuplicateAttributeException extends XMLException {

    // attribute name
    String    _duplicateName;

    public XMLDuplicateAttributeException() {
    }

    public XMLDuplicateAttributeException(String duplicateName) {
        _duplicateName = duplicateName;
    }
}
