/*
 * Checks two rules that the file jobs rely on. readLineFrom keeps each line terminator and carries
 * a look-ahead character between calls. The text-appender aggregator joins segments by segment
 * index, whatever order they arrive in.
 */
package com.bradetec.xq.service.files;

import static com.bradetec.xq.service.files.FilesRun.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bradetec.xq.service.files.components.IComponentsConstants;
import com.bradetec.xq.service.util.LineRead;
import com.bradetec.xq.service.util.ServicesUtil;

/** The rules the file service jobs rest on. */
public class FileServicesRulesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readLineFromKeepsEachTerminatorAndCarriesTheLookAhead() throws Exception
    {
        // The input ends lines with \n, then \r\n, then a lone \r, and its last line has no
        // terminator.
        StringReader reader = new StringReader("a\nb\r\nc\rd");
        ServicesUtil util = ServicesUtil.getDefault();
        // The first call starts from an empty LineRead, and each later call must get the previous
        // result back.
        LineRead line = util.readLineFrom(reader, new LineRead(null, -1));
        assertEquals("a\n", line.content);
        // The character read past the terminator is kept in the LineRead, so the next call starts
        // from it.
        assertEquals('b', line.carriedChar);
        line = util.readLineFrom(reader, line);
        assertEquals("b\r\n", line.content);
        line = util.readLineFrom(reader, line);
        // A lone \r ends a line; eofAfterContent stays false because d follows.
        assertEquals("c\r", line.content);
        assertFalse(line.eofAfterContent);
        line = util.readLineFrom(reader, line);
        assertEquals("d", line.content);
        assertTrue(line.eofAfterContent);
        // Once the input is used up, the call returns null.
        assertNull(util.readLineFrom(reader, line));

        // A null previous state is also accepted, and a \r at the very end gives a line flagged as
        // the end of input.
        line = util.readLineFrom(new StringReader("x\r"), null);
        assertEquals("x\r", line.content);
        assertTrue(line.eofAfterContent);
    }

    @Test
    public void theAggregatorJoinsSegmentsInOrderWhateverOrderTheyArriveIn() throws Exception
    {
        File outDir = tmp.newFolder("joined");
        String join = "<fileDropRequest><filename>joined.txt</filename><dropDirectory>" + outDir + "</dropDirectory>"
            + "<components><aggregator id='TEXT_APPENDER_AGGREGATOR'/><fileDrop/></components></fileDropRequest>";
        File deploy = write(tmp.getRoot(), "deploy.xml", "<deployment>" + service("Join", "drop.DropService", "Join.Exit", join) + "</deployment>");
        // The index and last fragments are joined around each value to form the two segment
        // headers.
        String index = "<header name='" + IComponentsConstants.PROPERTY_SEGMENT_INDEX + "'>";
        String last = "</header><header name='" + IComponentsConstants.PROPERTY_IS_LAST_OR_ONLY_SEGMENT + "'>";
        // Segments arrive as index 3 (the last), then 0, then 1, which carries two parts, B and C.
        run(new String[0], deploy, "<messages>"
            + message("Join.Entry", index + "3" + last + "true</header>", "D")
            + message("Join.Entry", index + "0" + last + "false</header>", "A")
            + "<message to='Join.Entry'>" + index + "1" + last + "false</header><part>B</part><part>C</part></message>"
            + "</messages>");
        // The file is written in index order, with the parts of one segment in their own order.
        assertEquals("ABCD", read(new File(outDir, "joined.txt")));
    }
}
