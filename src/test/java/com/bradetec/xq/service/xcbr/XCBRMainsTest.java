/*
 * Captures System.out in a buffer, calls five static mains in turn and empties the buffer after
 * each one, so each string in out holds the printing of one main. The real stream is restored in
 * finally even if a main throws, and the assertions run only after that.
 */
package com.bradetec.xq.service.xcbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.bradetec.xq.service.xcbr.utils.DateTime;
import com.bradetec.xq.service.xcbr.utils.OSDate;
import com.bradetec.xq.service.xcbr.utils.OSRandom;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamFactory;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamImpl;

/**
 * The small mains of xcbr.utils and xcbr.xmlstream, run as from the command line.
 */
public class XCBRMainsTest
{
    @Test
    public void mainsPrintTheirOutput() throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on, and it uses the same UTF-8 that take decodes with.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        // Read before OSDate.main runs, so the millisecond value it prints must lie between this
        // and the time read in the assertion.
        long before = System.currentTimeMillis();
        String[] out = new String[5];
        try
        {
            DateTime.main(new String[0]);
            out[0] = take(buf);
            OSDate.main(new String[0]);
            out[1] = take(buf);
            OSRandom.main(new String[0]);
            out[2] = take(buf);
            XMLOutputStreamFactory.main(new String[0]);
            out[3] = take(buf);
            XMLOutputStreamImpl.main(new String[0]);
            out[4] = take(buf);
        }
        finally
        {
            System.setOut(old);
        }
        // Eight digits and a semicolon, then hours, minutes, seconds and three-digit milliseconds
        // separated by colons.
        assertTrue(out[0], out[0].matches("Timestamp = \\d{8};\\d\\d:\\d\\d:\\d\\d:\\d{3}\n"));
        long date = Long.parseLong(out[1].trim().substring("Date = ".length()));
        assertTrue(out[1], date >= before && date <= System.currentTimeMillis());
        String[] numbers = out[2].split("\n");
        // OSRandom is expected to print 100 lines, each a number from 0 to 10 inclusive.
        assertEquals(100, numbers.length);
        for (int i = 0; i < numbers.length; i++)
            assertTrue(out[2], Integer.parseInt(numbers[i]) >= 0 && Integer.parseInt(numbers[i]) <= 10);
        assertEquals("Output Stream <DavesTag>\n</DavesTag>\n\n", out[3]);
        // Only the start and the end of this output are fixed; the middle is not checked.
        assertTrue(out[4], out[4].startsWith("<?xml version=\"1.0\"?>\n<!--\nName = kjasdhflkjhadslfkjhlaksdhflkjhsalkdfjhlksadjflkasjhdflkjdf\n"));
        assertTrue(out[4], out[4].endsWith("<?pitest myAttrib=\"value\" attrib2=\"\"?>\n<dave abcdef=\"asdj\">\n   <bcd>\n      <cde>\n"
            + "         <![CDATA[<>ljkdsfh<fsdaf.>hdsfjhasdklfh<>]]>\n         <djms>MyData</djms>\n      </cde>\n"
            + "      <AfterTagMarker>\n      </AfterTagMarker>\n   </bcd>\n</dave>\n\n"));
    }

    private static String take(ByteArrayOutputStream buf) throws Exception
    {
        String s = buf.toString("UTF-8");
        // reset empties the buffer so the next main's output is not mixed with this one.
        buf.reset();
        return s;
    }
}
