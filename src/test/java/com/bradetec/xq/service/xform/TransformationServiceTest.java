/*
 * Runs the container end to end on the example deployment in examples/xform and checks the
 * transcript it prints by substring. The helpers build the message XML: message addresses the
 * content to an entry endpoint, and part wraps content in a text/xml part with a contentId. ORDER
 * and SECOND are shared with XformBranchesTest through static imports. Each test composes its
 * messages, runs the container once and asserts on the "=== outgoing" or "=== exception" blocks it
 * printed.
 */
package com.bradetec.xq.service.xform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.bradetec.xqimpl.service.ContainerRun;

/**
 * The transformation jobs, run from the container on the README's example deployment
 * (examples/xform/deploy.xml) with message files written to a temporary directory.
 */
public class TransformationServiceTest
{
    /**
     * The order markup sits in CDATA, so it stays text inside the part element instead of becoming
     * child elements. Its two items are what make an invoice report lines=2, and their quantities
     * 2 and 1 are what summaries add up.
     */
    static final String ORDER = "<![CDATA[<order id='A17' customer='Ada'>"
        + "<item sku='P-1' qty='2' store='North'/><item sku='P-2' qty='1' store='South'/></order>]]>";
    /**
     * One item with quantity 5, so a summary of it reports quantity 5 and an invoice reports
     * lines=1.
     */
    static final String SECOND = "<![CDATA[<order id='B2'><item sku='P-9' qty='5' store='North'/></order>]]>";

    static String example(String name)
    {
        // The relative File resolves against the working directory, so these tests expect to run
        // from the project root for the file: URI to point at the real stylesheet.
        return new File("examples/xform", name).toURI().toString();
    }

    /** Runs the example deployment on the messages. */
    static String runExample(String... messages) throws Exception
    {
        // Only the run's temporary directory is used here, for the message files. The deployment
        // is the example file itself, passed by its relative path.
        ContainerRun run = new ContainerRun();
        // Slot 0 holds the deployment and the message files follow in order, the argument layout
        // that ContainerRun.output hands to the container.
        String[] args = new String[messages.length + 1];
        args[0] = "examples/xform/deploy.xml";
        for (int i = 0; i < messages.length; i++)
            args[i + 1] = run.write("message" + i + ".xml", messages[i]);
        return ContainerRun.output(args);
    }

    static String message(String to, String inside)
    {
        // The to value is quoted with apostrophes, so it must not contain one. The inner content
        // is inserted verbatim as XML.
        return "<message to='" + to + "'>" + inside + "</message>";
    }

    static String part(String id, String content)
    {
        return "<part contentId='" + id + "' type='text/xml'>" + content + "</part>";
    }

    @Test
    public void stylesheetTransformsPartZero() throws Exception
    {
        // The Invoice service gets no message params, so its deployment settings decide the part.
        // The assertion shows that only part 0 is transformed and part 1 passes through unchanged.
        String out = runExample(message("Invoice.Entry", part("order", ORDER) + part("other", SECOND)));
        // EUR comes from the example deployment, and lines="2" counts ORDER's two item elements.
        assertTrue(out, out.contains("=== outgoing from Invoice\naddress: ENDPOINT:Invoice.Exit\n"
            + "part 0: contentId=order type=text/xml\n<invoice order=\"A17\" currency=\"EUR\" lines=\"2\"/>\n"
            + "part 1: contentId=other type=text/xml\n<order id='B2'>"));
    }

    @Test
    public void runtimeStylesheetParamsReachTheStylesheet() throws Exception
    {
        // Message params override the deployment: stylesheetParams is a comma-separated list of
        // name=value pairs, and msgPartIndex 1 selects the second part. ORDER is placed second
        // here so the override is visible.
        String out = runExample(message("Invoice.Entry",
            "<param name='stylesheetURL' ref='" + example("invoice.xsl") + "'/>"
            + "<param name='stylesheetParams'>currency=GBP,unused=1</param>"
            + "<param name='msgPartIndex'>1</param>" + part("a", SECOND) + part("b", ORDER)));
        assertTrue(out, out.contains("part 0: contentId=a type=text/xml\n<order id='B2'>"));
        // The unused=1 pair leaves no trace in the output. Only currency reaches the invoice, as
        // GBP.
        assertTrue(out, out.contains("part 1: contentId=b type=text/xml\n<invoice order=\"A17\" currency=\"GBP\" lines=\"2\"/>"));
    }

    @Test
    public void ruleChoosesStylesheetPartAndParameters() throws Exception
    {
        // The first message has the header format=summary and the second has no header, so the
        // rule gives different part choices and labels. In the second message, quantity 3 is 2+1
        // from ORDER's items.
        String out = runExample(
            message("Chooser.Entry", "<header name='format'>summary</header>" + part("first", ORDER) + part("second", SECOND)),
            message("Chooser.Entry", part("order", ORDER)));
        assertTrue(out, out.contains("part 0: contentId=first type=text/xml\n<order id='A17'"));
        assertTrue(out, out.contains("part 1: contentId=second type=text/xml\n<summary order=\"B2\" label=\"total\" quantity=\"5\"/>"));
        assertTrue(out, out.contains("part 0: contentId=order type=text/xml\n<summary order=\"A17\" label=\"gift\" quantity=\"3\"/>"));
    }

    @Test
    public void xqMessageElementSendsExtraMessagesAndDropsDefaultOutput() throws Exception
    {
        String out = runExample(message("Picker.Entry", "<header name='customer'>Ada</header>" + part("order", ORDER)));
        // One extra message per order item, addressed by the item's store. The customer header is
        // copied and each message carries the item's sku header.
        assertTrue(out, out.contains("=== outgoing from Picker\naddress: ENDPOINT:Store.North\n"
            + "header: customer = Ada\nheader: sku = P-1\n"));
        assertTrue(out, out.contains("part header: line = 1\npart header: Content-Type = text/xml\n"
            + "<pick order=\"A17\" sku=\"P-1\" qty=\"2\"/>\n"));
        assertTrue(out, out.contains("address: ENDPOINT:Store.South\nheader: customer = Ada\nheader: sku = P-2\n"));
        // Once the stylesheet emits XQMessage elements, the service's default output to
        // Picker.Exit is not sent.
        assertFalse(out, out.contains("Picker.Exit"));
        assertFalse(out, out.contains("picked"));
    }

    @Test
    public void headerFunctionsReadMessageHeaderAndSetPartHeader() throws Exception
    {
        String out = runExample(message("Receipt.Entry", "<header name='priority'>high</header>" + part("order", ORDER)));
        // The receipt's priority attribute comes from the message header. The order's customer
        // attribute becomes a header on the part.
        assertTrue(out, out.contains("part 0: contentId=order type=text/xml\npart header: customer = Ada\n"
            + "<receipt order=\"A17\" priority=\"high\"/>"));
    }

    @Test
    public void unparsableStylesheetOrInputIsReportedWithTheParserMessage() throws Exception
    {
        ContainerRun run = new ContainerRun();
        // The template element is never closed, so loading this stylesheet fails.
        run.write("bad.xsl", "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/'></xsl:stylesheet>");
        // Two services in one deployment isolate the two failures: Bad has a broken stylesheet,
        // and Good has a valid stylesheet but its part content is not XML.
        String out = run.run("<deployment>"
            + "<service name='Bad' entry='Bad.In' class='com.bradetec.xqimpl.service.xform.TransformationService'>"
            + "<param name='validating'>false</param><param name='stylesheetURL' ref='bad.xsl'/></service>"
            + "<service name='Good' entry='Good.In' class='com.bradetec.xqimpl.service.xform.TransformationService'>"
            + "<param name='validating'>false</param><param name='stylesheetURL' ref='" + example("invoice.xsl") + "'/>"
            + "</service></deployment>",
            message("Bad.In", part("p", ORDER)), message("Good.In", part("p", "not xml")));
        assertTrue(out, out.contains("=== exception from Bad: "));
        assertTrue(out, out.contains("must be terminated by the matching end-tag \"</xsl:template>\""));
        assertTrue(out, out.contains("=== exception from Good: Failed to transform XQMessage part, index=0 ("));
        // This is the XML parser's message for text appearing before a root element, here the
        // words "not xml".
        assertTrue(out, out.contains("Content is not allowed in prolog."));
        // Neither failing message yields any outgoing block.
        assertFalse(out, out.contains("=== outgoing"));
    }
}
