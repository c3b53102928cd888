/*
 * Sends run requests to ESBRunService through the container. Each message has a runProperties
 * element: its type attribute picks the run type, and its CDATA holds newline-separated NAME=VALUE
 * properties; a body part follows. The deployment loads RunService.properties from the classpath
 * beside this class and declares empty services and a process that runs can target, with more
 * appended for extra services. The tests check the printed address line of the forwarded message,
 * including its params, exits, rme and fault endpoints, or the fault or exception that was
 * printed.
 */
package com.bradetec.xqimpl.service.run;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.bradetec.xqimpl.service.ContainerRun;

public class ESBRunServiceTest
{
    /** The run service with the shipped run-type properties, and what its runs may target. */
    static String deployment(String more)
    {
        // getResource yields null when RunService.properties is not beside this class on the test
        // classpath, and that null is then concatenated as text.
        return "<deployment><service name='dev.Run' entry='dev.Run.Entry'"
            + " class='com.bradetec.xqimpl.service.run.ESBRunService'>"
            + "<param name='RunServicePropertiesURL'>"
            + ESBRunServiceTest.class.getResource("RunService.properties") + "</param></service>"
            + "<service name='Orders'/><service name='WSInvocationComponent'/><service name='OrderDB'/>"
            + "<service name='OrderBPEL'/><process name='OrderProcess'/>" + more + "</deployment>";
    }

    /** A message to the run service with the run properties, and a body part. */
    static String run(String attributes, String type, String props)
    {
        // A null type leaves out the attribute, for the missing-type case. The CDATA keeps markup
        // in values, such as XQParameters, as plain text.
        return "<message to='dev.Run.Entry' " + attributes + ">"
            + "<runProperties" + (type == null ? "" : " type='" + type + "'") + "><![CDATA[" + props
            + "]]></runProperties><part contentId='body'>hello</part></message>";
    }

    @Test
    public void serviceAndProcessRunsLeaveForTheTargetWithTheExitEndpoint() throws Exception
    {
        // Two runs target declared artifacts and two name Nowhere, which is not declared.
        String out = new ContainerRun().run(deployment(""),
            run("", "SERVICE", "SERVICE_NAME_ARTIFACT=Orders\nRUN_EXIT_ENDPOINT=Run.Exit\nRUN_RME_ENDPOINT=Run.RME"),
            run("", "PROCESS", "PROCESS_NAME_ARTIFACT=OrderProcess\nRUN_EXIT_ENDPOINT=Run.Exit\nRUN_FAULT_ENDPOINT=Run.Fault"),
            run("", "SERVICE", "SERVICE_NAME_ARTIFACT=Nowhere"),
            run("", "PROCESS", "PROCESS_NAME_ARTIFACT=Nowhere"));
        // RUN_RME_ENDPOINT becomes the rme address, and RUN_EXIT_ENDPOINT the exit list.
        assertTrue(out, out.contains("=== outgoing from dev.Run\naddress: SERVICE:Orders rme=ENDPOINT:Run.RME"
            + " exits=[ENDPOINT:Run.Exit]\npart 0: contentId=body type=text/plain\nhello\n"));
        assertTrue(out, out.contains("=== outgoing from dev.Run\naddress: PROCESS:OrderProcess fault=ENDPOINT:Run.Fault"
            + " exits=[ENDPOINT:Run.Exit]\npart 0: contentId=body type=text/plain\nhello\n"));
        // A missing target yields a fault whose only part is the error text, with no contentId.
        assertTrue(out, out.contains("=== fault from dev.Run\npart 0: contentId=null type=text/plain\n"
            + "Unable to locate service: Nowhere."));
        assertTrue(out, out.contains("Unable to locate process: Nowhere."));
        // The runProperties element is not forwarded as an extra part.
        assertFalse("the run properties part is gone", out.contains("part 1"));
    }

    @Test
    public void scriptEngineRunsCarryTheCommand() throws Exception
    {
        // ESBDB and ESBPEL name their target service in a property. ESBWS names none, yet its
        // message reaches the declared WSInvocationComponent. In each case COMMAND_ARTIFACT
        // arrives as the command header.
        String out = new ContainerRun().run(deployment(""),
            run("", "ESBDB", "DATABASE_SERVICE_NAME=OrderDB\nCOMMAND_ARTIFACT=select 1"),
            run("", "ESBWS", "COMMAND_ARTIFACT=invoke"),
            run("", "ESBPEL", "BPEL_SERVICE_NAME=OrderBPEL\nCOMMAND_ARTIFACT=start"));
        assertTrue(out, out.contains("address: SERVICE:OrderDB\nheader: command = select 1\n"));
        assertTrue(out, out.contains("address: SERVICE:WSInvocationComponent\nheader: command = invoke\n"));
        assertTrue(out, out.contains("address: SERVICE:OrderBPEL\nheader: command = start\n"));
    }

    @Test
    public void xcbrRunRoutesWithTheRulesAndOptionsOfTheRun() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // In routeFirst mode, one XPath rule checks part 0 for priority='high' and sends matches
        // to Urgent.Entry; a default destination of Orders.Entry follows. The rules file is passed
        // as a file: URI in XCBR_RULE_INFO.
        String rules = new File(run.write("rules.xml", "<RoutingRules xcbrVersion='1.0' xcbrEvaluationMode='routeFirst'>"
            + "<Note>n</Note><RoutingRule><DistinctRule type='XPath'><Arguments>"
            + "<Argument name='expression'>/order[@priority='high']</Argument>"
            + "<Argument name='messagePartNumber'>0</Argument></Arguments></DistinctRule>"
            + "<Destinations><Destination name='Urgent.Entry' type='Endpoint'/></Destinations></RoutingRule>"
            + "<Destinations><Destination name='Orders.Entry' type='Endpoint'/></Destinations></RoutingRules>")).toURI().toString();
        String xcbr = "XCBR_SERVICE_NAME=Router\nXCBR_RULE_INFO=" + rules;
        // The first run replaces the body with a high-priority order and sets trace level 1. The
        // second keeps the plain "hello" body with routing disabled.
        String out = run.run(deployment("<service name='Router' entry='Router.Entry' exit='Router.Exit'"
            + " class='com.bradetec.xq.service.xcbr.XCBRService'/>"),
            run("", "XCBR_ESB", xcbr + "\nXCBR_TRACE_LEVEL=1").replace("hello", "<![CDATA[<order priority='high'/>]]>"),
            run("", "XCBR_ESB", xcbr + "\nXCBR_DISABLE_ROUTING=true"));
        assertTrue(out, out.contains("=== outgoing from Router\naddress: ENDPOINT:Urgent.Entry\n"));
        assertTrue(out, out.contains("=== outgoing from Router\naddress: ENDPOINT:Router.Exit\n"));
        assertTrue(out, out.contains("<Endpoint Type=\"ESBEndpoint\">Urgent.Entry</Endpoint>"));
        // Neither run reaches the default destination, Orders.Entry.
        assertFalse("routing disabled", out.contains("Orders.Entry"));
    }

    @Test
    public void xsltRunTransformsWithTheStylesheetAndOptionsOfTheRun() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // %s is the root element's name, so init.xsl emits <init> and run.xsl emits <hello>. Both
        // copy the who param into a to attribute.
        String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:param name='who'/><xsl:template match='/'><%s to='{$who}'/></xsl:template></xsl:stylesheet>";
        run.write("init.xsl", String.format(xsl, "init"));
        String sheet = new File(run.write("run.xsl", String.format(xsl, "hello"))).toURI().toString();
        // The service is configured with init.xsl, and the run overrides it with run.xsl,
        // who=world and part index 1. The appended doc part is needed because part 0 holds
        // "hello", which is not XML.
        String out = run.run(deployment("<service name='Xform' entry='Xform.Entry' exit='Xform.Exit'"
            + " class='com.bradetec.xqimpl.service.xform.TransformationService'>"
            + "<param name='validating'>false</param><param name='stylesheetURL' ref='init.xsl'/></service>"),
            run("", "XSLT_ESB", "XFORM_SERVICE_NAME=Xform\nXFORM_STYLESHEET_URL=" + sheet
                + "\nXFORM_STYLESHEET_PARAMS=who=world\nXFORM_MSG_PART_INDEX=1")
                .replace("</message>", "<part contentId='doc'><![CDATA[<doc/>]]></part></message>"));
        assertTrue(out, out.contains("address: SERVICE:Xform param msgPartIndex=1 param stylesheetParams=who=world"
            + " param stylesheetURL=" + sheet + "\n"));
        assertTrue(out, out.contains("=== outgoing from Xform\naddress: ENDPOINT:Xform.Exit\n"));
        assertTrue(out, out.contains("<hello to=\"world\"/>"));
        // The run's stylesheet replaced the configured one for this message.
        assertFalse(out, out.contains("<init"));
    }

    @Test
    public void runtimeParamsReachTheTargetService() throws Exception
    {
        // The Entry service is configured with process Orders. The first run overrides that
        // through SERVICE_RUNTIME_PARAMS, and the second sends no params.
        String out = new ContainerRun().run(deployment("<service name='Entry'"
            + " class='com.bradetec.xqimpl.service.bpe.ProcessEntryService'><param name='process'>Orders</param></service>"),
            run("", "SERVICE", "SERVICE_NAME_ARTIFACT=Entry\nSERVICE_RUNTIME_PARAMS=<XQParameters>"
                + "<param name='process'>Refunds</param></XQParameters>"),
            run("", "SERVICE", "SERVICE_NAME_ARTIFACT=Entry"));
        assertTrue(out, out.contains("address: SERVICE:Entry param process=Refunds\n"));
        assertTrue(out, out.contains("=== outgoing from Entry\naddress: PROCESS:Refunds\n"));
        // The override from the first run does not persist into the second.
        assertTrue("a later run has only its own params", out.contains("=== outgoing from Entry\naddress: PROCESS:Orders\n"));
    }

    @Test
    public void replyToNamesTheReplyAddressOfTheMessage() throws Exception
    {
        // REPLY_TO as the exit endpoint resolves to the message's replyTo attribute. The second
        // message lacks that attribute, so the run faults.
        String out = new ContainerRun().run(deployment(""),
            run("replyTo='Client.Reply'", "SERVICE", "SERVICE_NAME_ARTIFACT=Orders\nRUN_EXIT_ENDPOINT=REPLY_TO"),
            run("", "SERVICE", "SERVICE_NAME_ARTIFACT=Orders\nRUN_EXIT_ENDPOINT=REPLY_TO"));
        assertTrue(out, out.contains("address: SERVICE:Orders exits=[ENDPOINT:Client.Reply]\n"));
        assertTrue(out, out.contains("=== fault from dev.Run\npart 0: contentId=null type=text/plain\n"
            + "The message has no reply-to address\n"));
    }

    @Test
    public void unknownOrMissingRunTypeFailsTheMessage() throws Exception
    {
        String out = new ContainerRun().run(deployment(""),
            run("", "FTP", "SERVICE_NAME_ARTIFACT=Orders"), run("", null, "SERVICE_NAME_ARTIFACT=Orders"));
        // Both failures print an exception with an empty message before the parenthesised cause,
        // hence the two spaces.
        assertTrue(out, out.contains("=== exception from dev.Run:  (Unknown run type: FTP)"));
        assertTrue(out, out.contains("=== exception from dev.Run:  (The run type was not specified in: RUN_TYPE)"));
        assertFalse(out, out.contains("=== outgoing"));
    }
}
