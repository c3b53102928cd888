/*
 * Abstract base for markup tags that write themselves to an XMLOutputStream, sharing tag delimiter
 * strings and a value separator.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * MarkUpLanguageTag
 */
public abstract class MarkUpLanguageTag implements OutputXML {

    static final String  MARKUP_START_TAG = "<";
    static final String  MARKUP_END_TAG = ">";
    static final String  MARKUP_START_END_TAG = "</";
    static final String  MARKUP_VALUE_SEPARATOR = " ";

    abstract public void print(XMLOutputStream outStream);

}
