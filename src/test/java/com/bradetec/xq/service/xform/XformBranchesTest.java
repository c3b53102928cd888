/*
 * Drives TransformationService branches through the container, with deployments built inline.
 * service builds a TransformationService with validating=false, an entry at name.In and an exit at
 * name.Exit; param and stylesheet add configuration params. Most tests run all their messages in
 * one container run, then split the transcript on "=== ". Element 0 is the empty text before the
 * first marker, and element k is the kth block, in message order. One test swaps the static bundle
 * of I18nMessage and restores it in a finally block.
 */
package com.bradetec.xq.service.xform;

import static com.bradetec.xq.service.xform.TransformationServiceTest.ORDER;
import static com.bradetec.xq.service.xform.TransformationServiceTest.SECOND;
import static com.bradetec.xq.service.xform.TransformationServiceTest.example;
import static com.bradetec.xq.service.xform.TransformationServiceTest.message;
import static com.bradetec.xq.service.xform.TransformationServiceTest.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ListResourceBundle;

import org.junit.Test;

import com.bradetec.xqimpl.service.ContainerRun;

/**
 * The part index, the shapes of a rule's result, the XQMessage element's addresses and
 * headers, and the stylesheet parameters, through the container.
 */
public class XformBranchesTest
{
    /**
     * Part 0 has contentId first and holds ORDER (A17). Part 1 has contentId second and holds
     * SECOND (B2).
     */
    private static final String TWO_PARTS = part("first", ORDER) + part("second", SECOND);

    /** A TransformationService named name, entered at name.In, leaving at name.Exit. */
    private static String service(String name, String params)
    {
        // The params text is inserted as raw XML, so callers pass complete param elements.
        return "<service name='" + name + "' entry='" + name + ".In' exit='" + name + ".Exit'"
            + " class='com.bradetec.xqimpl.service.xform.TransformationService'>"
            + "<param name='validating'>false</param>" + params + "</service>";
    }

    private static String param(String name, String value)
    {
        return "<param name='" + name + "'>" + value + "</param>";
    }

    private static String stylesheet(String url)
    {
        return "<param name='stylesheetURL' ref='" + url + "'/>";
    }

    @Test
    public void partIndexSelectsByIndexNameOrAll() throws Exception
    {
        String invoice = stylesheet(example("invoice.xsl"));
        // The six cases are a number, a contentId with spaces around it, "all", -1, an index past
        // the two parts, and -2. They become services S0 to S5 in this order.
        String[] index = { "1", " second ", "all", "-1", "5", "-2" };
        String deployment = "";
        String[] messages = new String[index.length];
        for (int i = 0; i < index.length; i++)
        {
            // One service per index value lets a single deployment and a single container run
            // cover every case.
            deployment += service("S" + i, invoice + param("msgPartIndex", index[i]));
            messages[i] = message("S" + i + ".In", TWO_PARTS);
        }
        String out = new ContainerRun().run("<deployment>" + deployment + "</deployment>", messages);
        // No stylesheetParams are given, so both invoices show USD. The lines count is 2 for A17
        // and 1 for B2.
        String first = "part 0: contentId=first type=text/xml\n<invoice order=\"A17\" currency=\"USD\" lines=\"2\"/>\n";
        String second = "part 1: contentId=second type=text/xml\n<invoice order=\"B2\" currency=\"USD\" lines=\"1\"/>\n";
        String[] sent = out.split("=== ");
        // Seven pieces are the empty text before the first marker plus one block for each of the
        // six messages.
        assertEquals(out, 7, sent.length);
        // Blocks 1 and 2 are S0 ("1") and S1 (" second "): both select only part 1, so the padded
        // name is matched after trimming.
        for (int i = 1; i <= 2; i++)
        {
            assertFalse(sent[i], sent[i].contains(first));
            assertTrue(sent[i], sent[i].contains(second));
        }
        for (int i = 3; i <= 4; i++)
            assertTrue(sent[i], sent[i].contains(first + second));
        // Index 5 on a two-part message fails as a missing part, while -2 below fails as an
        // invalid value.
        assertTrue(sent[5], sent[5].startsWith("exception from S4: Failed to transform XQMessage part, index=5. Part does not exist."
            + " (No part at index 5)\n"));
        assertTrue(sent[6], sent[6].startsWith("exception from S5: Failed to transform XQMessage part, index=-2."
            + " Part index value is invalid.\n"));
    }

    @Test
    public void ruleResultShapes() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // The script returns a java.util.ArrayList built from the entry chosen by the shape
        // header. Each entry tries a different result: url alone, url with a part name, url with
        // an Integer index and a Map of params, url with nulls, a non-url string with a fractional
        // number, a string where the params map belongs, a number as the url, and an empty list.
        run.write("shapes.js", "function rule()\n{\n"
            + "    var shape = String(XQMessage.getHeaderValue('shape'));\n"
            + "    var list = new java.util.ArrayList();\n"
            + "    var params = new java.util.HashMap();\n"
            + "    params.put('currency', 'JPY');\n"
            + "    var values = { url: ['" + example("invoice.xsl") + "'], name: ['" + example("invoice.xsl") + "', 'second'],\n"
            + "        params: ['" + example("invoice.xsl") + "', new java.lang.Integer(1), params],\n"
            + "        nulls: ['" + example("invoice.xsl") + "', null, null], number: ['x', 1.5],\n"
            + "        notmap: ['" + example("invoice.xsl") + "', 'first', 'currency=JPY'], nourl: [7], none: [] };\n"
            + "    for (var i = 0; i < values[shape].length; i++)\n"
            + "        list.add(values[shape][i]);\n"
            + "    return list;\n}\n");
        // The order here fixes which block each shape lands in, from 1 to 8.
        String[] shapes = { "url", "name", "params", "nulls", "number", "notmap", "nourl", "none" };
        String[] messages = new String[shapes.length];
        for (int i = 0; i < shapes.length; i++)
            messages[i] = message("Rule.In", "<header name='shape'>" + shapes[i] + "</header>" + TWO_PARTS);
        String out = run.run("<deployment>" + service("Rule",
            param("ruleEvaluatorClass", "com.bradetec.xq.service.common.ScriptEvaluator")
            + "<param name='ruleFile' ref='shapes.js'/>") + "</deployment>", messages);
        String[] sent = out.split("=== ");
        // Nine pieces are the empty leading text plus one block for each of the eight shapes.
        assertEquals(out, 9, sent.length);
        // sent[1] is the url shape.
        assertFalse("a lone url leaves the part index unset: nothing is transformed", sent[1].contains("<invoice"));
        // The part name "second" selects part 1, and the currency stays at the USD default because
        // no params are given.
        assertTrue(sent[2], sent[2].contains("<order id='A17'") && sent[2].contains("<invoice order=\"B2\" currency=\"USD\""));
        // The Integer 1 selects part 1, and the map's currency=JPY reaches the stylesheet.
        assertTrue(sent[3], sent[3].contains("<order id='A17'") && sent[3].contains("<invoice order=\"B2\" currency=\"JPY\""));
        // With a null index and null params, part 0 is transformed with the default currency and
        // part 1 is untouched.
        assertTrue(sent[4], sent[4].contains("<invoice order=\"A17\" currency=\"USD\"") && sent[4].contains("<order id='B2'"));
        // The index 1.5 is rejected.
        assertTrue(sent[5], sent[5].startsWith("exception from Rule: Invalid MsgPart index returned from Transformation Rules.\n"));
        // The string 'currency=JPY' is rejected where a map of params is expected.
        assertTrue(sent[6], sent[6].startsWith("exception from Rule: Invalid Stylesheet parameters returned from Transformation Rules.\n"));
        assertTrue(sent[7], sent[7].startsWith("exception from Rule: Unable to get Stylesheet url from Javascript Rule\n"));
        assertTrue(sent[8], sent[8].startsWith("exception from Rule: Unable to get Transformation info from Javascript Rule\n"));
    }

    @Test
    public void messageElementAddressesHeadersAndParts() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // Two XQMessage descriptions are built inside the xq extension element. The first has a
        // Service address, a header list with an entry "dangling" that has no '=', a plain part,
        // and an XML part with include-xml-declaration. The second has cloneHeaders padded with
        // spaces, cloneAddresses='false', and an address type taken from the $type param, which
        // defaults to ENDPOINT. The <done/> after the extension element is the normal
        // transformation output.
        run.write("split.xsl", "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
            + " xmlns:xq='urn:x/com.bradetec.xq.service.xform.TransformationElementFactory' extension-element-prefixes='xq'>"
            + "<xsl:output omit-xml-declaration='yes'/><xsl:param name='type' select=\"'ENDPOINT'\"/>"
            + "<xsl:template match='/order'><xq:XQMessage>"
            + "<XQMessage><address type='service' name='Audit'/><header>order=<xsl:value-of select='@id'/>,dangling</header>"
            + "<part><content>plain words</content></part>"
            + "<part><header>Content-Type=text/xml</header><content include-xml-declaration='true'><copy id='{@id}'/></content></part>"
            + "</XQMessage>"
            + "<XQMessage cloneHeaders=' true ' cloneAddresses='false'><address type='{$type}' name='Other'/>"
            + "<part><header>Content-Type=text/xml</header><content><empty/></content></part></XQMessage>"
            + "</xq:XQMessage><done/></xsl:template></xsl:stylesheet>");
        // Split keeps the default address type. Queue sets type=QUEUE through stylesheetParams,
        // which the container rejects.
        String out = run.run("<deployment>" + service("Split", "<param name='stylesheetURL' ref='split.xsl'/>")
            + service("Queue", "<param name='stylesheetURL' ref='split.xsl'/>" + param("stylesheetParams", "type=QUEUE"))
            + "</deployment>",
            message("Split.In", "<header name='h'>v</header>" + part("p", ORDER)),
            message("Queue.In", part("p", ORDER)));
        String[] sent = out.split("=== ");
        // Five pieces are the leading empty text, three outgoing blocks from Split and one
        // exception from Queue.
        assertEquals(out, 5, sent.length);
        // By default the exit address is kept alongside Audit, but the incoming header h=v is not
        // copied. The "dangling" entry produces no header line.
        assertTrue(sent[1], sent[1].startsWith("outgoing from Split\naddress: ENDPOINT:Split.Exit\naddress: SERVICE:Audit\n"
            + "header: order = A17\npart 0: contentId=null type="));
        // include-xml-declaration puts a UTF-8 declaration before the copied element. The first
        // part has no header, so none is printed.
        assertTrue(sent[1], sent[1].endsWith("\nplain words\npart 1: contentId=null type=text/xml\n"
            + "part header: Content-Type = text/xml\n<?xml version=\"1.0\" encoding=\"UTF-8\"?><copy id=\"A17\"/>\n"));
        // With cloneAddresses false, only the Other address remains. The padded ' true ' still
        // copies h=v.
        assertTrue(sent[2], sent[2].startsWith("outgoing from Split\naddress: ENDPOINT:Other\nheader: h = v\nheader: "));
        assertTrue(sent[2], sent[2].endsWith(".isMultipart = false\n"
            + "part 0: contentId=null type=text/xml\npart header: Content-Type = text/xml\n<empty/>\n"));
        // The regular output from the stylesheet, the <done/> element, still leaves at Split.Exit
        // with the original header.
        assertTrue(sent[3], sent[3].startsWith("outgoing from Split\naddress: ENDPOINT:Split.Exit\nheader: h = v\n"));
        assertTrue(sent[3], sent[3].contains("<done/>"));
        assertTrue(sent[4], sent[4].startsWith("exception from Queue: ") && sent[4].contains("Unsupported address: QUEUE:Other"));
    }

    @Test
    public void prefixedMessageChildrenAreRead() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // The XQMessage children are in the urn:m namespace under prefix m. The assertion shows
        // they are still read as address and header.
        run.write("prefixed.xsl", "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:m='urn:m'"
            + " xmlns:xq='urn:x/com.bradetec.xq.service.xform.TransformationElementFactory' extension-element-prefixes='xq'>"
            + "<xsl:output omit-xml-declaration='yes'/><xsl:template match='/order'><xq:XQMessage>"
            + "<m:XQMessage><m:address type='service' name='Audit'/><m:header>order=<xsl:value-of select='@id'/></m:header>"
            + "</m:XQMessage></xq:XQMessage></xsl:template></xsl:stylesheet>");
        String out = run.run("<deployment>" + service("P", "<param name='stylesheetURL' ref='prefixed.xsl'/>") + "</deployment>",
            message("P.In", part("p", ORDER)));
        assertTrue(out, out.contains("address: SERVICE:Audit\nheader: order = A17\n"));
    }

    @Test
    public void unpairedStylesheetParamsFailTheMessage() throws Exception
    {
        // "b" has no '=' and value, and that fails the whole message, not just the one pair.
        String out = new ContainerRun().run("<deployment>" + service("S", stylesheet(example("invoice.xsl"))
            + param("stylesheetParams", "a=1,b")) + "</deployment>", message("S.In", TWO_PARTS));
        assertTrue(out, out.startsWith("=== exception from S: Invalid Stylesheet parameters specified in the service configuration.\n"));
    }

    @Test
    public void i18nMessageByIdOrDefault() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // The java: namespace makes i18n:message a call to I18nMessage.message. The ids are
        // numbers, 2.9 and 3.
        run.write("i18n.xsl", "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
            + " xmlns:i18n='java:com.bradetec.xq.service.xform.I18nMessage' exclude-result-prefixes='i18n'>"
            + "<xsl:output omit-xml-declaration='yes'/><xsl:template match='/'>"
            + "<note known='{i18n:message(2.9, \"fallback\")}' unknown='{i18n:message(3, \"fallback\")}'/>"
            + "</xsl:template></xsl:stylesheet>");
        String deployment = "<deployment>" + service("T", "<param name='stylesheetURL' ref='i18n.xsl'/>") + "</deployment>";
        // The bundle holds only the key "2", so the id 2.9 maps to "Order received" and 3 falls
        // back. I18nMessage keeps this bundle as static state, which is why it is reset below.
        I18nMessage.init(new ListResourceBundle()
        {
            protected Object[][] getContents()
            {
                return new Object[][] { { "2", "Order received" } };
            }
        }, null);
        try
        {
            String out = run.run(deployment, message("T.In", part("p", SECOND)));
            assertTrue(out, out.contains("<note known=\"Order received\" unknown=\"fallback\"/>"));
        }
        finally
        {
            // Clearing the bundle in finally keeps it from leaking into the run below or into
            // other tests, even when the assertion fails.
            I18nMessage.init(null, null);
        }
        String out = run.run(deployment, message("T.In", part("p", SECOND)));
        // Without a bundle, both calls return their fallback text.
        assertTrue(out, out.contains("<note known=\"fallback\" unknown=\"fallback\"/>"));
    }
}
