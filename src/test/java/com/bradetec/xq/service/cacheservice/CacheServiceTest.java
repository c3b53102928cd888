/*
 * Checks the cache service's store, retrieve, key, byte, time-to-live, script and error paths by
 * the printed output, plus two direct checks: operation lookup on a bean deployment and connection
 * factory lookup. run cuts the printout into blocks in printed order, and content takes the line
 * after "part 0:", so each assertion addresses an envelope or error by its index. A block without
 * a part yields null, which is how empty replies are recognised.
 */
package com.bradetec.xq.service.cacheservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.service.cacheservice.util.JMSHelper;
import com.bradetec.xqimpl.service.ContainerRun;
import com.bradetec.xqimpl.util.XQParametersImpl;

/**
 * The cache service's jobs, run through the container with the deployment and message
 * files of examples/cache, as README runs them.
 */
public class CacheServiceTest
{
    /** Runs the example messages and returns what the container printed, one block per envelope or error. */
    private static List<String> run(String messages) throws Exception
    {
        List<String> blocks = new ArrayList<String>();
        // (?m) makes ^ match after every newline, so the split happens at each line starting "===
        // " and drops the marker; an empty piece, as before a leading marker, is skipped.
        for (String block : ContainerRun.output("examples/cache/deploy.xml", "examples/cache/" + messages).split("(?m)^=== "))
            if (block.length() > 0)
                blocks.add(block.trim());
        return blocks;
    }

    /** The content of the single part of a printed envelope, or null when it has none. */
    private static String content(String block)
    {
        String[] lines = block.split("\n");
        // Stopping one line short keeps lines[i + 1] in range, so "part 0:" on the last line
        // counts as no content; only the first line of the content is returned.
        for (int i = 0; i < lines.length - 1; i++)
            if (lines[i].startsWith("part 0:"))
                return lines[i + 1];
        return null;
    }

    @Test
    public void storeThenRetrieve() throws Exception
    {
        List<String> out = run("store-retrieve.xml");
        assertEquals(4, out.size());
        // The store reply is a key element whose keyID is 36 characters of hex digits and dashes,
        // whose context is CacheService and whose expiration-time is never.
        assertTrue(content(out.get(0)).matches("<cache:key xmlns:cache=\"[^\"]+\" keyID=\"[-0-9a-f]{36}\" context=\"CacheService\" .*expiration-time=\"never\"/>"));
        assertEquals("<order id=\"1\"/>", content(out.get(1)));
        assertEquals("<order id=\"1\"/>", content(out.get(2)));
        // An envelope with no part prints only its header lines.
        assertEquals("outgoing from Cache\naddress: ENDPOINT:Cache.Exit", out.get(3));
    }

    @Test
    public void keys() throws Exception
    {
        List<String> out = run("keys.xml");
        // Ten blocks in message order; lists print in Java's "[a, b]" form, "[]" when empty, and
        // index 5 has no part.
        assertEquals(10, out.size());
        assertTrue(content(out.get(0)).contains("keyID=\"order-1\""));
        assertEquals("true", content(out.get(3)));
        assertEquals("[order-1, order-2]", content(out.get(4)));
        assertEquals(null, content(out.get(5)));
        assertEquals("false", content(out.get(6)));
        assertEquals("[order-2, customer-1]", content(out.get(7)));
        assertEquals("[]", content(out.get(9)));
    }

    @Test
    public void bytesAreKept() throws Exception
    {
        List<String> out = run("bytes.xml");
        assertEquals(2, out.size());
        assertTrue(content(out.get(0)).contains("content-type=\"application/octet-stream\""));
        // The printout gives the part's type and its length of 8 bytes; the content line is then
        // compared to the example data file decoded as UTF-8.
        assertTrue(out.get(1).contains("type=application/octet-stream bytes=8"));
        byte[] data = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("examples/cache/data.bin"));
        assertEquals(new String(data, StandardCharsets.UTF_8), content(out.get(1)));
    }

    @Test
    public void entryPastItsTimeToLiveIsGone() throws Exception
    {
        List<String> out = run("ttl.xml");
        assertEquals(3, out.size());
        // An entry with an expiration gets a numeric timestamp of two or more digits, not starting
        // with 0, and the third block has no content.
        assertTrue(content(out.get(0)).matches(".*expiration-timestamp=\"[1-9][0-9]+\".*"));
        assertEquals("session data", content(out.get(1)));
        assertEquals(null, content(out.get(2)));
    }

    @Test
    public void javascriptOperation() throws Exception
    {
        List<String> out = run("script.xml");
        assertEquals(3, out.size());
        assertEquals(null, content(out.get(0)));
        assertEquals("hello world", content(out.get(1)));
        // A script with a syntax error surfaces as the JavaScript engine's EvaluatorException in
        // an exception block rather than as a reply.
        assertTrue(out.get(2), out.get(2).startsWith("exception from Cache: org.mozilla.javascript.EvaluatorException: missing )"));
    }

    @Test
    public void unknownKeyAndMalformedKey() throws Exception
    {
        List<String> out = run("errors.xml");
        assertEquals(2, out.size());
        assertEquals("outgoing from Cache\naddress: ENDPOINT:Cache.Exit", out.get(0));
        // A malformed key fails while its XML is parsed, so the exception text names
        // SAXParseException.
        assertTrue(out.get(1), out.get(1).startsWith("exception from Cache: ") && out.get(1).contains("SAXParseException"));
    }

    @Test
    public void operationIsChosenByNameAndPartCount() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // Gives the bean's cachePolicy property a file to name.
        run.write("policy.xml", "<cache-policy/>");
        String deploy = "<deployment><bean name='C' class='" + CacheService.class.getName() + "'>"
            + "<property name='cacheName'>c</property><property name='cachePolicy'>policy.xml</property></bean></deployment>";
        try
        {
            run.run(deploy, "<message to='C' operation='retrieve'><part>k</part></message>");
            fail("called");
        }
        catch (Exception e)
        {
            // The expected text shows that operations are looked up by name and argument count, so
            // a one-part retrieve finds none and the run throws.
            assertEquals("No operation retrieve with 1 arguments in C", e.getMessage());
        }
    }

    @Test
    public void connectionFactoryMustBeOffered() throws Exception
    {
        // Every method of this proxy returns a new, empty XQParametersImpl, so getParameters
        // yields no entries; a call to a method with any other return type would fail with a
        // ClassCastException instead of the expected message.
        XQInitContext context = (XQInitContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { XQInitContext.class }, (proxy, method, args) -> new XQParametersImpl());
        try
        {
            JMSHelper.findServiceConnectionFactory(context);
            fail("found");
        }
        catch (Exception e)
        {
            assertEquals("The container offers the service no JMS connection factory", e.getMessage());
        }
    }
}
