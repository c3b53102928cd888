/*
 * Parses ruleSpec XML into a RulesSpec and checks the JavaScript it writes. It checks which
 * elements the constructor refuses and the if-block that each endpoint type produces. It also
 * checks the declarations that come before rule() and the null result when there is nothing to
 * write.
 */
package com.bradetec.xq.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reading a ruleSpec and writing its rule() through the CBRRules template.
 */
public class RulesSpecTest
{
    /**
     * Namespace awareness lets the rule elements be told apart by namespace rather than by prefix
     * text.
     */
    private static Element parse(String xml) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Passes only if construction throws IllegalArgumentException with exactly this message. The
     * AssertionError from fail() is not caught, so a spec that is accepted fails the test.
     */
    private static void assertRejected(String xml, String message) throws Exception
    {
        try
        {
            new RulesSpec(parse(xml));
            fail("accepted " + xml);
        }
        catch (IllegalArgumentException e)
        {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void rejectsOtherElementsAndUnknownChildren() throws Exception
    {
        // A root other than ruleSpec is refused, and an unknown child is refused under its
        // prefixed name.
        assertRejected("<rule:rules xmlns:rule='http://www.bradetec.com/rule'/>", "not a ruleSpec element");
        assertRejected("<rule:ruleSpec xmlns:rule='http://www.bradetec.com/rule'><rule:helper/></rule:ruleSpec>",
            "Unexpected element: rule:helper");
    }

    @Test
    public void templateWritesTheAddressOfEachEndpointKind() throws Exception
    {
        // The type picks the address call in the generated script. REPLY_TO uses
        // getReplyToAddress, and its empty endpoint name goes unused.
        RoutingRule[] rules = {
            new RoutingRule("a > 1", "Svc", "SERVICE", 1),
            new RoutingRule("b", "Proc", "PROCESS", 2),
            new RoutingRule("c", "", "REPLY_TO", 3),
            new RoutingRule("d", "Ep", "ENDPOINT", 0),
        };
        // The declarations are written first, and rule() then builds and returns a
        // java.util.ArrayList of addresses.
        String js = new RulesSpec(new String[0], "var LIMIT = 1;", rules).toJavaScript();
        assertTrue(js, js.startsWith("var LIMIT = 1;\n"));
        assertTrue(js, js.contains("function rule()\n{\n    var addresses = new java.util.ArrayList();\n"));
        assertTrue(js, js.contains("    if (a > 1)\n    {\n        addresses.add(factory.createServiceAddress(\"Svc\"));\n    }\n"));
        assertTrue(js, js.contains("    if (b)\n    {\n        addresses.add(factory.createProcessAddress(\"Proc\"));\n    }\n"));
        assertTrue(js, js.contains("    if (c)\n    {\n        addresses.add(factory.getReplyToAddress());\n    }\n"));
        assertTrue(js, js.contains("    if (d)\n    {\n        addresses.add(factory.createEndpointAddress(\"Ep\"));\n    }\n"));
        // trim() drops any trailing whitespace so the check looks only at the function's close.
        assertTrue(js, js.trim().endsWith("return addresses;\n}"));
        // An empty spec writes no script at all, rather than an empty rule().
        assertNull("no rules and no declarations", new RulesSpec(new String[0], null, new RoutingRule[0]).toJavaScript());
    }
}
