package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * XMLCommentTag
 */

public class XMLCommentTag extends MarkUpLanguageTag {

    String        _value;

    static final String XML_COMMENT_START                 = "<!--";
    static final String XML_COMMENT_END                   = "-->";

    /** Write the comment to the stream, ignoring any failure.
     *  @param xmlOutputStream The output stream.
     */
    public void print(XMLOutputStream xmlOutputStream) {
        // Does nothing while _value is null. Any exception from addComment is discarded, so
        // printing always continues.
        if (_value != null) {
            try {
                xmlOutputStream.addComment(_value);
            } catch (Exception e) {
            }
        }
    }

}
