/*
 * Checks the template engine end to end: each test parses a template with TemplateParser, runs a
 * TemplateProcessor over it with a Hashtable or the sample data, and compares what was written.
 * Most tests go through expand, which writes into a StringWriter; two build the processor
 * themselves, one to hand the parser an extra function class and one to load a template by name
 * and write through a NewlineFixerFilterWriter.
 */
package modelobjects.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import modelobjects.util.NewlineFixerFilterWriter;

import org.junit.Test;

public class TemplateEngineTest {

    /**
     * The same char array goes to the parser and to the processor, and the text is read back only
     * after processTemplate returns.
     */
    private static String expand(String template, Object data) {
        StringWriter out = new StringWriter();
        char[] src = template.toCharArray();
        TemplateProcessor proc = new TemplateProcessor(src,
            TemplateParser.defaultParseTemplateSource(src), "test", new PrintWriter(out), data);
        proc.processTemplate();
        return out.toString();
    }

    /** The TemplateTest job: the example template against TemplateTest's sample data. */
    @Test
    public void expandsTheExampleTemplateAgainstTheSampleData() throws Exception {
        // The path is relative, so the test must run from the directory that holds examples.
        String template = new String(Files.readAllBytes(
            new File("examples/modelobjects/catalog.tmpl").toPath()), "UTF-8");
        String out = expand(template, TemplateTest.makeReplacementData());
        assertTrue(out, out.startsWith("Some cool things to look at\n"));
        assertTrue(out, out.contains("Maker: Barney's Cosmic Gizmos\n"));
        assertTrue(out, out.contains("  - Foo Product (model fooModel)\n"));
        assertTrue(out, out.contains("  - Ung Product (no model)\n"));
        assertTrue(out, out.contains("Key product: Baz Product, model unknown\n"));
        assertTrue(out, out.contains("Products: 8, twice that: 16\n"));
    }

    @Test
    public void ifTakesTheElseBranchWhenTheTestFails() {
        Hashtable data = new Hashtable();
        data.put("n", new Integer(3));
        String t = "<IF TEST=\"n > 2\">big<ELSE>small</IF>|<IF TEST=\"n == 5\">five<ELSE>other</IF>";
        // n is 3, so 3 > 2 writes big, while 3 == 5 fails and falls to the ELSE part, other.
        assertEquals("big|other", expand(t, data));
    }

    @Test
    public void foreachRunsOverAnArrayAndACollection() {
        Hashtable data = new Hashtable();
        data.put("arr", new Object[] {"a", "b"});
        data.put("list", Arrays.asList(new Object[] {new Integer(1), new Integer(2), new Integer(3)}));
        String t = "<FOREACH X=\"arr\">[<[X]>]</FOREACH>"
            + "<FOREACH I=\"list\"><[I * 10]>,</FOREACH><FOREACH E=\"none\">never</FOREACH>";
        // arr writes a and b inside brackets, each list element is multiplied by 10 in the
        // expression to give 10,20,30, and none is not in the data, so that loop writes nothing.
        assertEquals("[a][b]10,20,30,", expand(t, data));
    }

    @Test
    public void substWritesItsDefaultOnlyForNull() {
        Hashtable data = new Hashtable();
        data.put("empty", "");
        String t = "<SUBST VALUE=\"missing\">dflt</SUBST>|<SUBST VALUE=\"empty\">dflt</SUBST>|"
            + "<VARIABLE v=\"'x' + 1\"><SUBST VALUE=\"v\"/>";
        // Only the missing key gets dflt, because the empty string is a value and writes nothing;
        // VARIABLE binds v to 'x' + 1, which evaluates to x1.
        assertEquals("dflt||x1", expand(t, data));
    }

    @Test
    public void anExternalFunctionClassResolvesItsFunctions() {
        char[] src = "<[max(2, 5)]>".toCharArray();
        StringWriter out = new StringWriter();
        // Passing Math.class lets max(2, 5) resolve to a function of that class, and its result is
        // written as 5.
        TemplateProcessor proc = new TemplateProcessor(src, TemplateParser.defaultParseTemplateSource(src,
            new Class[] {Math.class}, false), "test", new PrintWriter(out), new Hashtable());
        proc.processTemplate();
        assertEquals("5", out.toString());
    }

    /** The rules router's use: a classpath template written through a NewlineFixerFilterWriter. */
    @Test
    public void rendersAClasspathTemplateThroughTheNewlineFixer() throws Exception {
        ParsedTemplate template = new ParsedTemplate("modelobjects/template/rules.tmpl");
        StringWriter swriter = new StringWriter();
        PrintWriter pwriter = new PrintWriter(new NewlineFixerFilterWriter(swriter));
        Hashtable data = new Hashtable();
        data.put("rules", new String[] {"a", "b"});
        TemplateProcessor proc = new TemplateProcessor(template, pwriter, data);
        proc.setTypeCheckingEnabled(true);
        proc.processTemplate();
        // Closing before reading makes the filter write out anything it still holds.
        pwriter.close();
        // The filter turns each line end into the platform separator, so the expected text is
        // built from it.
        String nl = System.getProperty("line.separator");
        assertEquals("function route() {" + nl + "  rule(\"a\");" + nl + "  rule(\"b\");" + nl
            + "}" + nl, swriter.toString());
    }
}
