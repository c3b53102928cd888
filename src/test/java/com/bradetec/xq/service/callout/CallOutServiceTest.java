/*
 * Runs the call-out service inside an in-process container. The deployment has two process entry
 * services, the call-out service and a 'Silent' endpoint with nothing behind it. The tests check
 * that a reply goes out on Call.Out with the request's correlation id, that the target endpoint is
 * chosen from the message parameter, then the prefixed header, then the init parameter, and what
 * error each unusable target gives. deploy() fills the call-out service's init parameters into one
 * shared template. headerPrefix() makes the tests build header names the same way the service
 * reads them.
 */
package com.bradetec.xq.service.callout;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import com.bradetec.xqimpl.service.ContainerRun;

public class CallOutServiceTest
{
    /**
     * INIT stands for the call-out service's init parameters and is filled in by deploy(). Silent
     * is declared as an endpoint but no service listens on it, so a call to it gets no reply.
     */
    private static final String DEPLOY =
        "<deployment>"
        + "<service name='A' entry='A.In' class='com.bradetec.xqimpl.service.bpe.ProcessEntryService'>"
        + "<param name='process'>PA</param></service>"
        + "<service name='B' entry='B.In' class='com.bradetec.xqimpl.service.bpe.ProcessEntryService'>"
        + "<param name='process'>PB</param></service>"
        + "<service name='Call' entry='Call.In' exit='Call.Out' class='com.bradetec.xqimpl.service.callout.CallOutService'>"
        + "INIT</service><endpoint name='Silent'/></deployment>";

    /** The prefix of the parameter headers, as CallOutService reads it. */
    private static String headerPrefix() throws Exception
    {
        // Reads the private static constant by reflection so the header names stay in step with
        // the service; renaming the field breaks every test that builds a header.
        Field f = CallOutService.class.getDeclaredField("PARAM_AS_PROPERTY_PREFIX");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    private static String deploy(String init)
    {
        // The template holds INIT exactly once; an empty init string leaves the service with no
        // init parameters at all.
        return DEPLOY.replace("INIT", init);
    }

    @Test
    public void replyGoesOutInPlaceOfTheRequest() throws Exception
    {
        String out = new ContainerRun().run(deploy("<param name='callEndpointName'>A.In</param><param name='timeout'>100</param>"),
            "<message to='Call.In' correlationId='c1'><part contentId='q'>question</part></message>");
        // The reply from process PA keeps correlationId c1, so the id travels with the call.
        assertTrue(out, out.contains("=== reply from A\naddress: PROCESS:PA\ncorrelationId: c1\n"));
        // The message leaving Call.Out also carries c1 and the one text part with content
        // 'question'.
        assertTrue(out, out.contains("=== outgoing from Call\naddress: ENDPOINT:Call.Out\ncorrelationId: c1\n"
            + "part 0: contentId=q type=text/plain\nquestion\n"));
    }

    @Test
    public void endpointOverrideOrderIsParameterThenHeaderThenInit() throws Exception
    {
        String header = "<header name='" + headerPrefix() + "callEndpointName'>B.In</header>";
        // The init timeout 'x' and the header timeout 'soon' are not numbers, yet all three
        // messages still get a reply.
        String out = new ContainerRun().run(deploy("<param name='callEndpointName'>A.In</param><param name='timeout'>x</param>"),
            "<message to='Call.In' correlationId='param'><param name='callEndpointName'>A.In</param>" + header + "</message>",
            "<message to='Call.In' correlationId='header'>" + header
                + "<header name='" + headerPrefix() + "timeout'>soon</header></message>",
            "<message to='Call.In' correlationId='init'/>");
        // The first message names A in a parameter and B in a header and reaches A, the second has
        // only the header and reaches B, and the third falls back to the init value A.In.
        assertTrue(out, out.contains("=== reply from A\naddress: PROCESS:PA\ncorrelationId: param\n"));
        assertTrue(out, out.contains("=== reply from B\naddress: PROCESS:PB\ncorrelationId: header\n"));
        assertTrue(out, out.contains("=== reply from A\naddress: PROCESS:PA\ncorrelationId: init\n"));
    }

    @Test
    public void unknownSilentOrMissingEndpointIsAnError() throws Exception
    {
        // deploy("") gives no init endpoint, so the last message names no target at all.
        String out = new ContainerRun().run(deploy(""),
            "<message to='Call.In'><param name='callEndpointName'>Nowhere</param></message>",
            "<message to='Call.In'><param name='callEndpointName'>Silent</param></message>",
            "<message to='Call.In'/>");
        // An unknown name and an endpoint that never answers each fail the call with a reason in
        // brackets; a missing name cancels the call-out.
        assertTrue(out, out.contains("exception from Call: Exception calling to callOutEndpoint:  (No endpoint named Nowhere)"));
        assertTrue(out, out.contains("exception from Call: Exception calling to callOutEndpoint:  (No reply from endpoint Silent)"));
        assertTrue(out, out.contains("exception from Call: callOutEndpoint was null -- CallOut cancelled."));
    }
}
