/*
 * Checks that NewlineFixerFilterWriter turns CR, LF and CRLF into the platform separator,
 * including a CRLF split across writes.
 */
package modelobjects.util;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class NewlineFixerFilterWriterTest {
    private static final String NL = System.getProperty("line.separator");

    @Test
    public void everyLineEndBecomesOneSeparator() throws Exception {
        StringWriter sw = new StringWriter();
        NewlineFixerFilterWriter w = new NewlineFixerFilterWriter(sw);
        // \r\r is two line ends, since only a \r followed by \n joins into one.
        w.write("a\r\nb\rc\nd\r\re");
        w.close();
        assertEquals("a" + NL + "b" + NL + "c" + NL + "d" + NL + NL + "e", sw.toString());
    }

    @Test
    public void crLfSplitAcrossWritesAndFlushStaysOneLineEnd() throws Exception {
        StringWriter sw = new StringWriter();
        NewlineFixerFilterWriter w = new NewlineFixerFilterWriter(sw);
        w.write("a\r");
        // A trailing \r is held back until the next character shows whether it starts a CRLF.
        assertEquals("a", sw.toString());
        w.write('\n');
        w.write("b\r".toCharArray(), 0, 2);
        w.flush();
        assertEquals("a" + NL + "b" + NL, sw.toString());
        // The \n right after the flushed \r is still taken as its pair and adds nothing; close
        // writes out the \r held after c.
        w.write("\nc\r");
        w.close();
        assertEquals("a" + NL + "b" + NL + "c" + NL, sw.toString());
    }
}
