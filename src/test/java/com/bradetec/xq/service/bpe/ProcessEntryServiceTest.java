/*
 * Tests the service that forwards each message at its entry to a named process, with the container
 * run from a deployment string. Headers whose names start with OVERRIDE set the outgoing process
 * address's RMEAddress, fault and event addresses, tracking level and ID, and TTL. The tests check
 * that these are applied and then removed while other headers stay, and that each bad value fails
 * its message alone. They also check that a runtime process parameter beats the init one, and that
 * deployment without one fails.
 */
package com.bradetec.xq.service.bpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.service.ContainerRun;
import com.bradetec.xqimpl.service.XQContainer;

public class ProcessEntryServiceTest
{
    /**
     * The container's reserved prefix plus "process."; header() puts it in front of each override
     * name.
     */
    private static final String OVERRIDE = XQContainer.RESERVED + "process.";

    /**
     * Entry Entry.In, exit Entry.Out and an init process parameter of Orders.
     */
    private static final String DEPLOY =
        "<deployment><service name='Entry' entry='Entry.In' exit='Entry.Out'"
        + " class='com.bradetec.xqimpl.service.bpe.ProcessEntryService'>"
        + "<param name='process'>Orders</param></service></deployment>";

    /**
     * Every test message goes to Entry.In with one part, whatever headers are given.
     */
    private static String message(String headers)
    {
        return "<message to='Entry.In'>" + headers + "<part contentId='p'>body</part></message>";
    }

    private static String header(String name, String value)
    {
        return "<header name='" + OVERRIDE + name + "'>" + value + "</header>";
    }

    @Test
    public void sendsToSingleUseProcessWithOverridesAppliedAndRemoved() throws Exception
    {
        String out = new ContainerRun().run(DEPLOY, message(
            header("RMEAddress", "ENDPOINT:rme.Q") + header("faultAddress", "endpoint:fault.Q")
            + header("eventAddress", "SERVICE:Events") + header("trackingLevel", "2")
            + header("trackingID", "T7") + header("TTL", "30") + "<header name='keep'>yes</header>"));
        // Address kinds are upper-cased, so "endpoint:fault.Q" comes out as ENDPOINT:fault.Q, and
        // the TTL header 30 prints as ttl=30.
        assertTrue(out, out.contains("=== outgoing from Entry\naddress: PROCESS:Orders rme=ENDPOINT:rme.Q"
            + " fault=ENDPOINT:fault.Q event=SERVICE:Events trackingLevel=2 trackingID=T7 ttl=30\n"));
        assertFalse(out, out.contains(OVERRIDE));
        assertTrue(out, out.contains("header: keep = yes"));
        assertFalse("the exit endpoint is cleared", out.contains("Entry.Out"));
    }

    @Test
    public void runtimeProcessParameterWinsOverInitOne() throws Exception
    {
        // The second message's process parameter is a single space, which counts as absent, so the
        // init value Orders is used; the first message's Refunds wins over it.
        String out = new ContainerRun().run(DEPLOY,
            "<message to='Entry.In'><param name='process'>Refunds</param></message>",
            "<message to='Entry.In'><param name='process'> </param></message>");
        assertTrue(out, out.contains("address: PROCESS:Refunds\n"));
        assertTrue(out, out.contains("address: PROCESS:Orders\n"));
    }

    @Test
    public void badOverrideValuesFailTheMessage() throws Exception
    {
        // Four messages, each with one bad header: no colon, tracking level 3, a non-numeric TTL
        // and an unsupported address kind.
        String out = new ContainerRun().run(DEPLOY, message(header("RMEAddress", "noColon")),
            message(header("trackingLevel", "3")), message(header("TTL", "soon")),
            message(header("faultAddress", "QUEUE:x")));
        assertTrue(out, out.contains("exception from Entry: Invalid override header: noColon"));
        assertTrue(out, out.contains("exception from Entry: Invalid tracking level"));
        // The text in parentheses is Java's NumberFormatException message for parsing "soon" as a
        // number.
        assertTrue(out, out.contains("exception from Entry: Error processing process overrides (For input string: \"soon\")"));
        assertTrue(out, out.contains("exception from Entry: Error processing process overrides (Unsupported address: QUEUE:x)"));
        // No outgoing block means that none of the four bad messages was sent on.
        assertFalse(out, out.contains("=== outgoing"));
    }

    @Test
    public void missingProcessParameterFailsInit() throws Exception
    {
        try
        {
            // Without the param element there is no process parameter, so the run throws while
            // deploying, before any message is handled.
            new ContainerRun().run(DEPLOY.replace("<param name='process'>Orders</param>", ""));
            fail();
        }
        catch (XQServiceException e)
        {
            assertEquals("Cannot deploy Entry (ProcessEntryService requires a process parameter)", e.getMessage());
        }
    }
}
