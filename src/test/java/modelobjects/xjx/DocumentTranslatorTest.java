/*
 * Tests DocumentTranslator over documents parsed by the parser from getSAXParser(true). With no
 * translators, each element becomes a List of its start tag, attribute name/value pairs, closing
 * '>', content and end tag. An added ElementTranslator replaces that list for the elements it
 * matches by name and context path. Tagger makes visible which translator ran, and the inline DTD
 * gives the parser something to validate against.
 */
package modelobjects.xjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class DocumentTranslatorTest {

    private static final String DTD = "<!DOCTYPE library [<!ELEMENT library (book+)>"
        + "<!ELEMENT book (title, author)><!ATTLIST book id ID #REQUIRED>"
        + "<!ELEMENT title (#PCDATA)><!ELEMENT author (#PCDATA)>]>";

    /** Marks what it translates with its own tag, so the test can see which translator ran. */
    static class Tagger extends ElementTranslator {
        private String tag;

        /**
         * A null context leaves the translator without one, so it matches the element name on any
         * path.
         */
        Tagger(String name, String context, String tag) {
            super(name, String.class);
            if (context != null)
                setContext(context);
            this.tag = tag;
        }

        public Object endElement(Element element, Element parentElement) {
            // The content comes out trimmed (' Dune ' gives Dune) and is null for an element
            // without content.
            return tag + ":" + getTranslatedContent(element);
        }
    }

    /** The handler's messages name the source by its system id, so an inline document gets one. */
    private static InputSource inline(String xml) {
        InputSource in = new InputSource(new StringReader(xml));
        in.setSystemId("file:inline.xml");
        return in;
    }

    /** The DocumentTranslator job: the example file, validated, with no translators added. */
    @Test
    public void translatesTheExampleWithElementNames() throws Exception {
        String systemId = new File("examples/modelobjects/library.xml").getAbsolutePath();
        // The source is a file: URL of the absolute path, so the test must run from the directory
        // that holds examples.
        Object model = new DocumentTranslator().translateToModelObject(
            DocumentTranslator.getSAXParser(true), new InputSource("file:" + systemId));
        List library = (List) model;
        assertEquals("<library", library.get(0));
        // The library tag has no attributes, so after its start tag and '>' the first book is at
        // index 2.
        List book = (List) library.get(2);
        assertEquals(Arrays.asList(new Object[] {"<book", Arrays.asList(new Object[] {"id", "b1"}), ">"}),
            book.subList(0, 3));
        assertEquals("<title", ((List) book.get(3)).get(0));
        assertEquals("</library>", library.get(library.size() - 1));
    }

    @Test
    public void theLongestMatchingContextWins() throws Exception {
        DocumentTranslator t = new DocumentTranslator();
        t.addElementTranslator(new Tagger("title", null, "any"));
        t.addElementTranslator(new Tagger("title", "library/book/title", "full"));
        t.addElementTranslator(new Tagger("title", "chapter/title", "chapter"));
        t.addElementTranslator(new Tagger("author", "book/author", "author"));
        String xml = DTD + "<library><book id='b1'><title> Dune </title><author>F H</author></book></library>";
        List library = (List) t.translateToModelObject(DocumentTranslator.getSAXParser(true),
            inline(xml));
        List book = (List) library.get(2);
        // Under library/book the full-path context beats the context-free translator, and
        // chapter/title does not match; author matches through the partial path book/author.
        assertEquals("full:Dune", book.get(3));
        assertEquals("author:F H", book.get(4));
        // A context matches the end of the path by whole names: x/chapter/title ends in
        // chapter/title, but x/subchapter/title does not and falls back to the context-free
        // translator.
        assertEquals(t.getElementTranslator("title", "x/chapter/title"),
                     t.getElementTranslator("title", "chapter/title"));
        assertEquals(t.getElementTranslator("title", "x/title"),
                     t.getElementTranslator("title", "x/subchapter/title"));
        assertEquals("any:null", t.getElementTranslator("title", "x/title")
            .endElement(new Element("title", null), null));
    }

    @Test
    public void aValidationErrorStopsTheParse() throws Exception {
        String xml = DTD + "<library><book><title>Dune</title><author>F H</author></book></library>";
        // The book lacks its required id, so the parse must fail with SAXParseException whether or
        // not the source has a system id.
        InputSource[] sources = { inline(xml), new InputSource(new StringReader(xml)) };
        for (int i = 0; i < sources.length; i++) {
            try {
                new DocumentTranslator().translateToModelObject(DocumentTranslator.getSAXParser(true),
                    sources[i]);
                fail("book without its required id was accepted");
            }
            catch (SAXParseException expected) {
            }
        }
    }
}
