/*
 * Builds routing rule sets as XML strings, writes them through ContainerRun.write as files that
 * XCBRService deployments name in ruleInfo, sends messages with ContainerRun.run and checks the
 * printed envelopes. routes reduces the output to one line per envelope, with its kind, service
 * and addresses, so most tests compare a whole run with one assertEquals. Destinations are named
 * after their rules, which makes that line show which rules matched and in what order.
 */
package com.bradetec.xq.service.xcbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.bradetec.xqimpl.service.ContainerRun;

/**
 * XCBRService deployed in the container with its rules in a file (init parameter ruleInfo) or
 * in a message part, and messages sent to it.
 */
public class XCBRServiceTest
{
    /**
     * JUnit builds a new test object for each test method, so each test has its own ContainerRun.
     */
    private final ContainerRun run;

    public XCBRServiceTest() throws Exception
    {
        run = new ContainerRun();
    }

    // ------------------------------------------------------------ rule-set builders

    private static String rules(String mode, String body)
    {
        // A null mode leaves the evaluation-mode attribute out to get the default. The Note
        // element is always added, because a rule set without one is refused, as the last test
        // shows.
        return "<RoutingRules xcbrVersion='1.0'" + (mode == null ? "" : " xcbrEvaluationMode='" + mode + "'")
            + "><Note>test</Note>" + body + "</RoutingRules>";
    }

    /** A DistinctRule; args are name, value pairs. */
    private static String test(String type, String... args)
    {
        StringBuffer b = new StringBuffer("<DistinctRule type='" + type + "'><Arguments>");
        // args must come in pairs; an odd count throws ArrayIndexOutOfBoundsException at the last
        // name.
        for (int i = 0; i < args.length; i += 2)
            b.append("<Argument name='" + args[i] + "'>" + args[i + 1] + "</Argument>");
        return b.append("</Arguments></DistinctRule>").toString();
    }

    /** A StringProperty test on a header; more are extra argument pairs. */
    private static String header(String name, String operation, String... more)
    {
        // For example, header("region", "equalsValue", "value", "eu-west") gives
        // propertyName=region, operation=equalsValue, value=eu-west.
        String[] args = new String[4 + more.length];
        args[0] = "propertyName"; args[1] = name; args[2] = "operation"; args[3] = operation;
        System.arraycopy(more, 0, args, 4, more.length);
        return test("StringProperty", args);
    }

    private static String rule(String expression, String destinations)
    {
        return "<RoutingRule><Description>r</Description>" + expression
            + "<Destinations>" + destinations + "</Destinations></RoutingRule>";
    }

    private static String to(String name, String type)
    {
        return "<Destination name='" + name + "' type='" + type + "'/>";
    }

    /** An endpoint destination named for the rule, so the output shows which rules matched. */
    private static String to(String name)
    {
        return to(name, "Endpoint");
    }

    private static String service(String name, String params)
    {
        // The entry is name.In, matching the address message() sends to. The exit is name.Exit,
        // which the tests expect when no rule and no default matches.
        return "<service name='" + name + "' entry='" + name + ".In' exit='" + name + ".Exit'"
            + " class='com.bradetec.xq.service.xcbr.XCBRService'>" + params + "</service>";
    }

    /** A service whose rules are the file of that name, written with the given text. */
    private String service(String name, String file, String rules) throws Exception
    {
        // The file is written before the deployment is built, so it is there when the service
        // reads its rules.
        run.write(file, rules);
        return service(name, "<param name='ruleInfo' type='2' ref='" + file + "'/>");
    }

    private String run(String services, String... messages) throws Exception
    {
        return run.run("<deployment>" + services + "</deployment>", messages);
    }

    private static String message(String to, String content)
    {
        return "<message to='" + to + ".In'>" + content + "</message>";
    }

    private static String messages(String... messages)
    {
        // Several messages go in one messages document; tests with a single message pass it bare.
        StringBuffer b = new StringBuffer("<messages>");
        for (int i = 0; i < messages.length; i++)
            b.append(messages[i]);
        return b.append("</messages>").toString();
    }

    private static String h(String name, String value)
    {
        return "<header name='" + name + "'>" + value + "</header>";
    }

    private static String order(String priority)
    {
        // The order element is in the urn:orders namespace, which the XPath test binds to prefix
        // o.
        return "<part contentId='order' type='text/xml'><![CDATA[<order xmlns='urn:orders' priority='"
            + priority + "'/>]]></part>";
    }

    /** The addresses of the outgoing envelopes, one line per envelope. */
    private static String routes(String out)
    {
        StringBuffer b = new StringBuffer();
        String[] lines = out.split("\n");
        for (int i = 0; i < lines.length; i++)
        {
            // A header line starts a new output line without its "=== ". Non-exception headers get
            // a colon, and each following address line adds its address, so "=== outgoing from R",
            // "address: ENDPOINT:Urgent" and "address: SERVICE:Audit" become "outgoing from R:
            // ENDPOINT:Urgent SERVICE:Audit". Exception headers already carry their reason after a
            // colon.
            if (lines[i].startsWith("=== "))
                b.append(b.length() == 0 ? "" : "\n").append(lines[i].substring(4))
                    .append(lines[i].startsWith("=== exception") ? "" : ":");
            else if (lines[i].startsWith("address: "))
                b.append(" ").append(lines[i].substring(9));
        }
        return b.toString();
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void xpathRuleOnPartRoutesToItsDestinationsElseDefaultsElseOriginal() throws Exception
    {
        // Only a high-priority order matches the XPath on part 0; R has default destinations and N
        // has none.
        String body = "<Namespaces><Namespace prefix='o' URI='urn:orders'/></Namespaces>"
            + rule(test("XPath", "expression", "/o:order[@priority='high']", "messagePartNumber", "0"),
                to("Urgent") + to("Audit", "Service"));
        String out = run(service("R", "r.xml", rules(null, body + "<Destinations>" + to("Orders") + "</Destinations>"))
                + service("N", "n.xml", rules(null, body)),
            messages(message("R", order("high")), message("R", order("low")), message("N", order("low"))));
        // A matching message goes to all of the rule's destinations and a non-matching one to R's
        // default Orders; without defaults it goes to the service's own exit N.Exit.
        assertEquals(out, "outgoing from R: ENDPOINT:Urgent SERVICE:Audit\noutgoing from R: ENDPOINT:Orders\n"
            + "outgoing from N: ENDPOINT:N.Exit", routes(out));
        // The routed envelope carries the order part unchanged.
        assertTrue(out, out.contains("part 0: contentId=order type=text/xml\n<order xmlns='urn:orders' priority='high'/>"));
    }

    @Test
    public void routeFirstStopsAtFirstMatchRouteAllTakesEveryMatch() throws Exception
    {
        // Two rules that can both match, plus a default D for messages that match neither.
        String body = rule(header("a", "exists"), to("A")) + rule(header("b", "exists"), to("B"))
            + "<Destinations>" + to("D") + "</Destinations>";
        String both = h("a", "1") + h("b", "1");
        String out = run(service("F", "f.xml", rules("routeFirst", body)) + service("L", "l.xml", rules("routeAll", body))
                + service("P", "p.xml", "<RoutingRules processType='sequential'><Note>n</Note>" + body + "</RoutingRules>"),
            messages(message("F", both), message("L", both), message("L", ""), message("P", both)));
        // routeFirst stops at A and routeAll takes A and B; an empty message falls to D, and
        // processType='sequential' is expected to route like routeAll.
        assertEquals(out, "outgoing from F: ENDPOINT:A\noutgoing from L: ENDPOINT:A ENDPOINT:B\n"
            + "outgoing from L: ENDPOINT:D\noutgoing from P: ENDPOINT:A ENDPOINT:B", routes(out));
    }

    @Test
    public void stringPropertyRulesRouteByHeader() throws Exception
    {
        // Traced with region EU-West, 7 characters. eq is expected to match while eqCase and the
        // negated case-sensitive notEq fail; startsWith EU matches but eu does not. The other
        // header is absent, so exists with not, isNull, and lengthLessThan 8 with not all match.
        String body = rule(header("region", "equalsValue", "value", "eu-west"), to("eq"))
            + rule(header("region", "equalsValue", "value", "eu-west", "caseSensitive", "TRUE"), to("eqCase"))
            + rule(header("region", "equalsValue", "value", "EU-West", "caseSensitive", "true", "not", "true"), to("notEq"))
            + rule(header("region", "startsWith", "value", "EU"), to("starts"))
            + rule(header("region", "startsWith", "value", "eu"), to("startsLower"))
            + rule(header("region", "endsWith", "value", "West"), to("ends"))
            + rule(header("region", "exists"), to("exists"))
            + rule(header("other", "exists", "not", "true"), to("notExists"))
            + rule(header("other", "isNull"), to("null"))
            + rule(header("region", "isNull"), to("regionNull"))
            + rule(header("region", "lengthEqualTo", "value", "7"), to("len7"))
            + rule(header("region", "lengthGreaterThan", "value", "7"), to("longer"))
            + rule(header("region", "lengthLessThan", "value", "8"), to("shorter"))
            + rule(header("other", "lengthLessThan", "value", "8", "not", "true"), to("notShorter"));
        String out = run(service("S", "s.xml", rules("routeAll", body)), message("S", h("region", "EU-West")));
        // Destinations appear in rule order.
        assertEquals(out, "outgoing from S: ENDPOINT:eq ENDPOINT:starts ENDPOINT:ends ENDPOINT:exists ENDPOINT:notExists"
            + " ENDPOINT:null ENDPOINT:len7 ENDPOINT:shorter ENDPOINT:notShorter", routes(out));
    }

    @Test
    public void andOrOperatorsCombineTests() throws Exception
    {
        String both = header("a", "exists") + header("b", "exists");
        String body = rule("<Operator type='AND'>" + both + "</Operator>", to("and"))
            + rule("<Operator type='OR'>" + both + "</Operator>", to("or"));
        // Three messages: both headers, only b, and none.
        String out = run(service("O", "o.xml", rules("routeAll", body)),
            messages(message("O", h("a", "1") + h("b", "1")), message("O", h("b", "1")), message("O", "")));
        // AND needs both tests and OR either one; with no match and no defaults the message goes
        // to O.Exit.
        assertEquals(out, "outgoing from O: ENDPOINT:and ENDPOINT:or\noutgoing from O: ENDPOINT:or\n"
            + "outgoing from O: ENDPOINT:O.Exit", routes(out));
    }

    @Test
    public void destinationTypes() throws Exception
    {
        // The ByPropertyName types take the destination name from the value of header t, and the
        // ESBEndpoint named exit is expected as the service's own exit D.Exit.
        String body = rule(header("a", "exists"), to("E", "Endpoint") + to("S", "Service") + to("P", "Process")
            + to("exit", "ESBEndpoint") + to("t", "ESBEndpointByPropertyName") + to("t", "ESBServiceByPropertyName")
            + to("t", "ESBProcessByPropertyName"));
        String out = run(service("D", "d.xml", rules(null, body)),
            messages(message("D", h("a", "1") + h("t", "Target")), message("D", h("a", "1"))));
        // Without header t the whole message fails with one exception, and none of its other
        // destinations is printed.
        assertEquals(out, "outgoing from D: ENDPOINT:E SERVICE:S PROCESS:P ENDPOINT:D.Exit ENDPOINT:Target"
            + " SERVICE:Target PROCESS:Target\nexception from D:  (The message property t must specify a valid value)",
            routes(out));
    }

    @Test
    public void routingExceptionIsThrownWithItsClassAndMessage() throws Exception
    {
        // A RoutingException in place of destinations is expected to throw the named class, with a
        // cause that carries the given message.
        String body = rule(header("a", "exists"),
            "<RoutingException class='java.lang.IllegalStateException' message='no route for a'/>");
        String out = run(service("X", "x.xml", rules(null, body)), message("X", h("a", "1")));
        assertTrue(out, out.contains("=== exception from X:  (java.lang.IllegalStateException)\n"));
        assertTrue(out, out.contains("cause: java.lang.IllegalStateException\ncause: java.lang.Exception: no route for a\n"));
    }

    @Test
    public void rulesTakenFromMessagePartAreRemovedBeforeRouting() throws Exception
    {
        run.write("rules.xml", rules(null, rule(header("a", "exists"), to("A"))));
        // The rules come from the part whose contentId the service parameter names; here that part
        // reads its content from rules.xml.
        String out = run(service("M", "<param name='xcbrRuleInfoPartId'>rules</param>"),
            messages(message("M", h("a", "1") + "<part contentId='rules' file='rules.xml'/><part contentId='data'>d</part>"),
                message("M", h("a", "1"))));
        // After routing only the data part is left, now as part 0; the second message lacks the
        // rules part and fails.
        assertTrue(out, out.contains("=== outgoing from M\naddress: ENDPOINT:A\nheader: a = 1\n"
            + "part 0: contentId=data type=text/plain\nd\n"));
        assertTrue(out, out.contains("=== exception from M: XCBR rules message part not found: rules\n"));
    }

    @Test
    public void traceGoesOutBesideTheEnvelopeInAProcessStep() throws Exception
    {
        String body = rule(header("a", "exists"), to("A") + to("S", "Service"));
        String trace = "<param name='xcbrTracingLevel'>1</param>" + h("a", "1");
        // The same tracing message is sent once as a process step and once plain; only the process
        // step is expected to add an envelope to T.Exit beside the routed one.
        String out = run(service("T", "t.xml", rules(null, body)),
            messages("<message to='T.In' process='Orders' step='Route'>" + trace + "</message>", message("T", trace)));
        assertEquals(out, "outgoing from T: ENDPOINT:A SERVICE:S\noutgoing from T: ENDPOINT:T.Exit\n"
            + "outgoing from T: ENDPOINT:A SERVICE:S", routes(out));
        // The trace lists each destination with its type.
        assertTrue(out, out.contains("type=text/xml\n<?xml version=\"1.0\"?>\n<XCBR_TRACE>\n"
            + "   <Endpoint Type=\"ESBEndpoint\">A</Endpoint>\n   <Endpoint Type=\"ESBService\">S</Endpoint>\n</XCBR_TRACE>"));
    }

    // ------------------------------------------------------------ rules the jobs rest on

    @Test
    public void malformedRuleSetIsReportedAsServiceException() throws Exception
    {
        // Four broken setups: A has no Note, B an unknown mode, C an unknown rule type and D an
        // empty rule set under a .cbr file name.
        String out = run(service("A", "a.xml", "<RoutingRules/>")
                + service("B", "b.xml", rules("routeSome", ""))
                + service("C", "c.xml", rules(null, rule(test("Magic"), "")))
                + service("D", "d.cbr", rules(null, "")),
            messages(message("A", ""), message("B", ""), message("C", ""), message("D", "")));
        assertTrue(out, out.contains("=== exception from A:  (The field '_note' (whose xml name is 'Note') is a required field"));
        assertTrue(out, out.contains("=== exception from B:  (Unsupported XCBR evaluation mode: routeSome)"));
        assertTrue(out, out.contains("=== exception from C:  (Cannot create an instance of the Routing Expression type Magic)"));
        assertTrue(out, out.contains("=== exception from D: XCBR rules not specified"));
    }
}
