/*
 * Wraps a service with DebugServiceInterceptor through the container and checks the "--- run"
 * location lines it prints. Each message may carry a runContext element whose answer attribute,
 * continue or disconnect, supplies the debugger's reply. LosingDebugger adds its output and then
 * throws RunRuntimeException, to show what happens to that output.
 */
package com.bradetec.xqimpl.service.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.bradetec.esb.run.RunRuntimeException;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.service.ContainerRun;

public class DebugServiceInterceptorTest
{
    /** A service whose talk to the debugger breaks off after it sent its output. */
    public static class LosingDebugger implements XQService
    {
        public void init(XQInitContext ctx) { }
        public void destroy() { }

        public void service(XQServiceContext ctx)
        {
            // The output is added before the throw, so the test can check that output from a
            // failing service is discarded.
            ctx.addOutgoing(ctx.getNextIncoming().getMessage());
            throw new RunRuntimeException("debugger gone");
        }
    }

    private static String deployment(String serviceClass)
    {
        // The process param makes ProcessEntryService address its output to PROCESS:Orders.
        return "<deployment><service name='Entry' entry='Entry.In' exit='Entry.Out' class='" + serviceClass + "'"
            + " interceptor='com.bradetec.xqimpl.service.debug.DebugServiceInterceptor'>"
            + "<param name='process'>Orders</param></service></deployment>";
    }

    private static String message(String runContext)
    {
        return message("", runContext);
    }

    private static String message(String attributes, String runContext)
    {
        // The runContext goes before the part, and the attributes text must begin with a space.
        return "<message to='Entry.In'" + attributes + ">" + runContext + "<part contentId='p'>body</part></message>";
    }

    @Test
    public void reportsLocationsAroundTheWrappedServiceAndStopsOnDisconnect() throws Exception
    {
        // Three messages: one without a runContext, one that continues and one that disconnects.
        String out = new ContainerRun().run(deployment("com.bradetec.xqimpl.service.bpe.ProcessEntryService"),
            message(""), message("<runContext id='r1' answer='continue'/>"),
            message("<runContext id='r2' answer='disconnect'/>"));
        String sent = "=== outgoing from Entry\naddress: PROCESS:Orders\n";
        // The exact match shows several things. A message without a runContext prints no location
        // lines. With continue, the before and after lines come before the outgoing block. With
        // disconnect, there is only the before line, marked ": disconnect", and no output.
        assertEquals(out, sent + "part 0: contentId=p type=text/plain\nbody\n"
            + "--- run r1 at before service Entry\n--- run r1 at after service Entry\n"
            + sent + "part 0: contentId=p type=text/plain\nbody\n"
            + "--- run r2 at before service Entry: disconnect\n", out);
    }

    @Test
    public void processStepLocationsEncloseTheServiceOnes() throws Exception
    {
        String out = new ContainerRun().run(deployment("com.bradetec.xqimpl.service.bpe.ProcessEntryService"),
            message(" process='Orders' step='Enter'", "<runContext id='r1' answer='continue'/>"));
        // The process and step lines come first and last, with the service's before and after
        // lines nested between them.
        assertTrue(out, out.startsWith("--- run r1 at before process Orders step Enter\n--- run r1 at before service Entry\n"
            + "--- run r1 at after service Entry\n--- run r1 at after process Orders step Enter\n=== outgoing from Entry\n"));
    }

    @Test
    public void runExceptionFromTheWrappedServiceDropsItsOutput() throws Exception
    {
        String out = new ContainerRun().run(deployment(LosingDebugger.class.getName()), message(""),
            message("<runContext id='r1' answer='continue'/>"));
        // Neither message, with or without a runContext, prints an outgoing block or an exception,
        // even though the service throws both times.
        assertFalse(out, out.contains("=== outgoing"));
        assertFalse(out, out.contains("exception"));
        assertTrue("no after location once the run broke off", out.endsWith("--- run r1 at before service Entry\n"));
    }
}
