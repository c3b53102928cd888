/*
 * Runs the example deployment examples/cbr/deploy.xml against one message file per test and checks
 * what each router put on its outgoing messages. run() pairs the shared deployment with a message
 * file. The assertions match exact blocks of container output, so address order and the line
 * layout matter.
 */
package com.bradetec.xq.service.cbr;

import static org.junit.Assert.assertTrue;


import org.junit.Test;
import com.bradetec.xqimpl.service.ContainerRun;


/**
 * Runs each job of the rules-based router from examples/cbr through the container, as README
 * does.
 */
public class CBRServiceJobsTest
{
    private static String run(String messages) throws Exception
    {
        // The deployment is the same for every job; only the message file changes.
        return ContainerRun.output("examples/cbr/deploy.xml", "examples/cbr/" + messages);
    }

    @Test
    public void ruleFileResultsBecomeTheAddresses() throws Exception
    {
        String out = run("route.xml");
        // The route header marks what each rule returned. A list gives one address per item in
        // order, and a plain name gives one endpoint address. An address object is used as it is,
        // and no result leaves the default exit Router.Exit.
        assertTrue(out, out.contains("=== outgoing from Router\naddress: ENDPOINT:Orders.Store\naddress: SERVICE:Audit\nheader: route = list"));
        assertTrue(out, out.contains("address: ENDPOINT:Orders.Rush\nheader: route = name"));
        assertTrue(out, out.contains("address: PROCESS:OrderProcess\nheader: route = address"));
        assertTrue(out, out.contains("address: ENDPOINT:Router.Exit\nheader: route = none"));
        // A rule that returns a number is refused, and the exception names the Java type it got.
        assertTrue(out, out.contains("=== exception from Router: CBR Rule returned an unsupported object type: java.lang.Double"));
    }

    @Test
    public void ruleSpecAddsTheDestinationOfEveryRuleThatHolds() throws Exception
    {
        String out = run("rulespec.xml");
        // The first message meets all four conditions, so all four destinations appear in rule
        // order; the normal-priority one meets only the Audit rule.
        assertTrue(out, out.contains("=== outgoing from SpecRouter\naddress: ENDPOINT:Orders.Rush\naddress: SERVICE:Audit\n"
            + "address: PROCESS:Approval\naddress: ENDPOINT:Client.Reply\n"));
        assertTrue(out, out.contains("=== outgoing from SpecRouter\naddress: SERVICE:Audit\nheader: priority = normal"));
    }

    @Test
    public void messageRuleWinsAndNoRuleFails() throws Exception
    {
        String out = run("override.xml");
        // A rule carried in the message overrides the deployed one. A service with no rules still
        // forwards to its exit and also reports that its initialization found no javascript rules.
        assertTrue(out, out.contains("=== outgoing from Router\naddress: ENDPOINT:Override.Endpoint\n"));
        assertTrue(out, out.contains("=== outgoing from Router\naddress: ENDPOINT:Orders.Rush\naddress: SERVICE:Audit\nheader: priority = rush"));
        assertTrue(out, out.contains("=== outgoing from Bare\naddress: ENDPOINT:Bare.Out\n"));
        assertTrue(out, out.contains("=== exception from Bare: Bare initialization failed. No javascript rules specified!"));
    }

    @Test
    public void nonCbrRuleInfoGoesToTheXmlRouter() throws Exception
    {
        String out = run("xcbr.xml");
        // Rule info that is not a CBR rule goes to the XML router instead; the two messages take
        // its two branches.
        assertTrue(out, out.contains("=== outgoing from XmlRouter\naddress: ENDPOINT:Orders.Europe\n"));
        assertTrue(out, out.contains("=== outgoing from XmlRouter\naddress: ENDPOINT:Orders.Other\n"));
    }

    @Test
    public void helperFunctionsRouteByXPathAndHeaders() throws Exception
    {
        String out = run("accessors.xml");
        // One message meets three helper conditions and gets their three addresses; a message that
        // meets none goes to PartRouter.Exit.
        assertTrue(out, out.contains("=== outgoing from PartRouter\naddress: ENDPOINT:Orders.Europe\naddress: ENDPOINT:Orders.Urgent\n"
            + "address: SERVICE:Samples\n"));
        assertTrue(out, out.contains("=== outgoing from PartRouter\naddress: ENDPOINT:PartRouter.Exit\npart 0"));
    }
}
