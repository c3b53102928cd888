/*
 * Writes one nested document through a stream from the factory and compares its toString with the
 * exact text: three spaces of indent per level, and each XML special character escaped as an
 * entity.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The XML stream the router writes its traces and parameter descriptions with.
 */
public class XMLOutputStreamTest
{
    @Test
    public void tagValuesAreEscapedAndMarkersCloseNestedTags() throws Exception
    {
        XMLOutputStream os = XMLOutputStreamFactory.create();
        os.startDocument();
        os.startTag("a");
        os.addAttribute("q", "1");
        XMLTagMarker marker = os.getTagMarker();
        os.startTag("b");
        os.startTag("c");
        os.writeTag(null, "d", null, "1 > 0 & <\"ok\" 'w'>");
        // Closes c and b back to the marker taken inside a, so e becomes a child of a.
        os.closeTags(marker);
        os.writeTag(null, "e", null, "after");
        os.endDocument();
        assertEquals("<?xml version=\"1.0\"?>\n<a q=\"1\">\n   <b>\n      <c>\n"
            + "         <d>1 &gt; 0 &amp; &lt;&quot;ok&quot; &apos;w&apos;&gt;</d>\n      </c>\n   </b>\n   <e>after</e>\n</a>\n", os.toString());
    }
}
