/*
 * Runs messages through the container and asserts on the printed text, which comes as envelopes
 * whose header lines start with "===". Headers on each message set the splitter's options for that
 * call, so one deployment serves most tests, and the two that need another deployment write it to
 * the temporary folder. block cuts out a single envelope so that a check cannot match text printed
 * for another message.
 */
package com.bradetec.xq.service.sj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.bradetec.xqimpl.service.ContainerRun;


/**
 * Runs SplitJoinParallel and SplitJoinForEach from the container with the example
 * deployment, where OrderCall and the process StockCheck answer and Warehouse never does.
 */
public class SplitJoinTest
{
    /**
     * A relative path, resolved against the working directory, so the tests depend on the
     * directory they are started in.
     */
    private static final String DEPLOY = "examples/sj/deploy.xml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String run(String deploy, String messages) throws Exception
    {
        // A fresh file per call, which the TemporaryFolder rule deletes after the test.
        File file = tmp.newFile();
        // Wrapping in one messages element lets a test pass several concatenated messages in a
        // single run.
        Files.write(file.toPath(), ("<messages>" + messages + "</messages>").getBytes(StandardCharsets.UTF_8));
        return ContainerRun.output(deploy, file.getPath());
    }

    private static String message(String to, String id, String headers, String parts)
    {
        // Values go in unescaped, so an id must not contain a single quote.
        return "<message to='" + to + "' correlationId='" + id + "'>" + headers + parts + "</message>";
    }

    private static String header(String name, String value)
    {
        return "<header name='" + name + "'>" + value + "</header>";
    }

    private static String part(String id, String type, String text)
    {
        return "<part contentId='" + id + "' type='" + type + "'><![CDATA[" + text + "]]></part>";
    }

    /** The printed envelope that starts with the line, up to the next one. */
    private static String block(String out, String start)
    {
        int i = out.indexOf(start);
        // A missing envelope fails with the whole output as the message, to show what was printed.
        assertTrue(start + " in:\n" + out, i >= 0);
        // Searching from i + 1 skips the start line's own "===", so the block runs to the next
        // header, or to the end if there is none: for "=== a\nx\n=== b" and start "=== a" it is
        // "=== a\nx".
        int end = out.indexOf("\n===", i + 1);
        return end < 0 ? out.substring(i) : out.substring(i, end);
    }

    private static final String ORDER = part("order", "text/xml", "<order id='1'/>");

    @Test
    public void parallelJoinsTheReplyOfEachBranchUnderTheCallersCorrelationId() throws Exception
    {
        String out = run(DEPLOY, message("Parallel.Entry", "order-1", "", ORDER));
        String result = block(out, "=== outgoing from Parallel");
        assertTrue(result, result.contains("address: ENDPOINT:Parallel.Exit\ncorrelationId: order-1\n"));
        // The expected join keeps the original part first as original_part_0, then one reply per
        // branch named Split-Join-<branch>_<part>, in branch order.
        assertTrue(result, result.contains("part 0: contentId=original_part_0 type=text/xml\n<order id='1'/>\n"
            + "part 1: contentId=Split-Join-0_0 type=text/xml\n<order id='1'/>\n"
            + "part 2: contentId=Split-Join-1_0 type=text/xml\n<order id='1'/>"));
        // The first argument is only the failure message, but computing it asserts the dispatch to
        // PROCESS:StockCheck; the check itself is that StockCall replies to Parallel.AsynchTmp.
        assertTrue(block(out, "=== dispatched from Parallel\naddress: PROCESS:StockCheck"),
            block(out, "=== outgoing from StockCall").contains("address: ENDPOINT:Parallel.AsynchTmp"));
        assertFalse(out, out.contains("=== fault"));
    }

    @Test
    public void parallelInAProcessStepJoinsTheReplyOfEachBranch() throws Exception
    {
        // Built by hand to add the process and step attributes, which message() cannot set.
        String out = run(DEPLOY, "<message to='Parallel.Entry' correlationId='s1' process='Checkout' step='split'>" + ORDER + "</message>");
        String result = block(out, "=== outgoing from Parallel");
        assertTrue(result, result.contains("correlationId: s1\n") && result.contains("part 2: contentId=Split-Join-1_0"));
        assertFalse(out, out.contains("=== fault"));
    }

    @Test
    public void aSplitterDeployedBeforeTheAsynchServiceJoins() throws Exception
    {
        String deploy = new String(Files.readAllBytes(new File(DEPLOY).toPath()), StandardCharsets.UTF_8);
        // Cuts the Asynch service element, from its indentation up to the comment that follows it,
        // and moves it to the end. Both markers must match the example file's text exactly, or
        // substring throws.
        String asynch = deploy.substring(deploy.indexOf("  <service name=\"Asynch\""), deploy.indexOf("  <!-- Two small"));
        File reordered = tmp.newFile();
        Files.write(reordered.toPath(), deploy.replace(asynch, "").replace("</deployment>", asynch + "</deployment>").getBytes(StandardCharsets.UTF_8));
        String result = block(run(reordered.getPath(), message("Parallel.Entry", "o1", "", ORDER)), "=== outgoing from Parallel");
        assertTrue(result, result.contains("part 2: contentId=Split-Join-1_0"));
    }

    @Test
    public void eachTimeoutPolicyHandsOnWhatCameInBranchOrder() throws Exception
    {
        // Warehouse never answers, so with a 100 ms timeout each of the three calls ends with only
        // OrderCall's reply.
        String late = header("calledAddresses", "SERVICE:OrderCall,SERVICE:Warehouse") + header("timeout", "100");
        long start = System.currentTimeMillis();
        String out = run(DEPLOY, message("Parallel.Entry", "p0", late + header("timeoutPolicy", "0"), ORDER)
            + message("Parallel.Entry", "p1", late + header("timeoutPolicy", "1"), ORDER)
            + message("Parallel.Entry", "p2", late + header("timeoutPolicy", "2"), ORDER));
        // Staying under 5 s shows that the calls end at the timeout rather than waiting for
        // Warehouse.
        assertTrue(System.currentTimeMillis() - start < 5000);
        // Branch order is kept: the answered branch fills part 1, and the missing one leaves a
        // text/plain part with a null contentId.
        String partial = "part 1: contentId=Split-Join-0_0 type=text/xml\n<order id='1'/>\n"
            + "part 2: contentId=null type=text/plain\n";
        // Policy 0 is expected to give a fault envelope holding the partial join, policy 1 an
        // exception and policy 2 an ordinary outgoing envelope; block takes the first match of
        // each header.
        String fault = block(out, "=== fault from Parallel");
        assertTrue(fault, fault.contains("correlationId: p0") && fault.contains(partial));
        assertTrue(out, out.contains("=== exception from Parallel: SplitJoinTimeoutException: timed out"));
        String sent = block(out, "=== outgoing from Parallel");
        assertTrue(sent, sent.contains("correlationId: p2") && sent.contains(partial));
    }

    @Test
    public void aBranchThatCannotBeDispatchedFailsTheCallAtOnce() throws Exception
    {
        // With a 5000 ms timeout, finishing under 5 s shows that the failure comes from the
        // dispatch itself, not from waiting.
        String headers = header("timeout", "5000") + header("timeoutPolicy", "2");
        long start = System.currentTimeMillis();
        // Nowhere is not deployed; ForEach takes its single target from calledAddress, while
        // Parallel takes a list from calledAddresses.
        String out = run(DEPLOY, message("Parallel.Entry", "n", headers + header("calledAddresses", "SERVICE:OrderCall,SERVICE:Nowhere"), ORDER)
            + message("ForEach.Entry", "n", headers + header("calledAddress", "SERVICE:Nowhere"), part("a", "text/plain", "first")));
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertTrue(out, out.contains("=== exception from Parallel: Dispatch failed: ") && out.contains("=== exception from ForEach: Dispatch failed: "));
        assertFalse(out, out.contains("=== outgoing from Parallel") || out.contains("=== outgoing from ForEach"));
    }

    @Test
    public void aPathNamingAnotherServiceThatHoldsTheSplittersNameIsNoVisit() throws Exception
    {
        // MyParallel and MyForEach only contain the splitters' names, and the calls are still
        // joined; compare the refused path ",Parallel" below.
        String out = run(DEPLOY, message("Parallel.Entry", "p", header("serviceName", ",MyParallel"), ORDER)
            + message("ForEach.Entry", "f", header("serviceName", ",MyForEach"), part("a", "text/plain", "first")));
        assertTrue(block(out, "=== outgoing from Parallel").contains("part 2: contentId=Split-Join-1_0"));
        // In ForEach's expected join the first reply is part 0, with no original part before it.
        assertTrue(block(out, "=== outgoing from ForEach").contains("part 0: contentId=Split-Join-0_0 type=text/plain\nfirst"));
    }

    @Test
    public void keepOriginalPartOffLeavesOnlyTheReplies() throws Exception
    {
        String result = block(run(DEPLOY, message("Parallel.Entry", "k", header("keepOriginalPart", "false"), ORDER)),
            "=== outgoing from Parallel");
        assertFalse(result, result.contains("original_part"));
        assertTrue(result, result.contains("part 0: contentId=Split-Join-0_0"));
    }

    @Test
    public void calledAddressesTakeTheKindOnEitherSideAndNothingElse() throws Exception
    {
        // a1 puts the kind on either side, in any case and with spaces, a2 has a third field and
        // a3 an unknown kind; only a1 is expected to be joined.
        String out = run(DEPLOY, message("Parallel.Entry", "a1", header("calledAddresses", " OrderCall:service , process: StockCheck "), ORDER)
            + message("Parallel.Entry", "a2", header("calledAddresses", "SERVICE:OrderCall:x"), ORDER)
            + message("Parallel.Entry", "a3", header("calledAddresses", "OrderCall:QUEUE"), ORDER));
        assertTrue(block(out, "=== outgoing from Parallel").contains("part 2: contentId=Split-Join-1_0"));
        assertTrue(out, out.contains("(Not supported: SERVICE:OrderCall:x)"));
        assertTrue(out, out.contains("Not supported: OrderCall:QUEUE"));
    }

    @Test
    public void aMessageThatPassedThroughTheSplitterIsRefused() throws Exception
    {
        String out = run(DEPLOY, message("Parallel.Entry", "v", header("serviceName", ",Parallel"), ORDER));
        // startsWith: the refusal is expected as the first thing printed, before any dispatch.
        assertTrue(out, out.startsWith("=== exception from Parallel: Same message received in splitter"));
    }

    @Test
    public void aMissingRequiredParameterFailsTheMessage() throws Exception
    {
        File deploy = tmp.newFile();
        // A deployment with the Asynch service and a splitter given only a timeout, while the
        // message carries no headers, so calledAddresses is set nowhere.
        Files.write(deploy.toPath(), ("<deployment><service name='Asynch' class='com.bradetec.xq.service.asynch.AsynchServiceType'/>"
            + "<service name='SJ' class='com.bradetec.xq.service.sj.SplitJoinParallel' entry='SJ.Entry'>"
            + "<param name='timeout'>100</param></service></deployment>").getBytes(StandardCharsets.UTF_8));
        String out = run(deploy.getPath(), message("SJ.Entry", "m", "", ORDER));
        assertTrue(out, out.startsWith("=== exception from SJ: ") && out.contains("No Available header calledAddresses"));
    }

    @Test
    public void forEachSendsOnePiecePerPartAndJoinsTheRepliesInOrder() throws Exception
    {
        String result = block(run(DEPLOY, message("ForEach.Entry", "parts-1", "",
            part("a", "text/plain", "first") + part("b", "text/plain", "second"))), "=== outgoing from ForEach");
        assertTrue(result, result.contains("correlationId: parts-1\n"));
        // Two parts give two pieces, and the replies come back in part order as Split-Join-0_0 and
        // Split-Join-1_0.
        assertTrue(result, result.contains("part 0: contentId=Split-Join-0_0 type=text/plain\nfirst\n"
            + "part 1: contentId=Split-Join-1_0 type=text/plain\nsecond"));
    }

    @Test
    public void forEachSendsStaticCopiesOfTheSplitPart() throws Exception
    {
        // splitType 1 with staticSplitNumber 3 sends three copies of the first part, numbered 0 to
        // 2; the second part is neither sent nor joined.
        String result = block(run(DEPLOY, message("ForEach.Entry", "c", header("splitType", "1") + header("staticSplitNumber", "3"),
            part("a", "text/plain", "copy") + part("b", "text/plain", "other"))), "=== outgoing from ForEach");
        assertTrue(result, result.contains("contentId=Split-Join-2_0 type=text/plain\ncopy"));
        assertFalse(result, result.contains("other") || result.contains("Split-Join-3"));
    }

    @Test
    public void forEachSplitsANamespacedDocumentByXPath() throws Exception
    {
        String out = run(DEPLOY, message("ForEach.Entry", "x", header("splitType", "3"), part("order", "text/xml",
            "<po:order xmlns:po='urn:example:po'><po:item>bolt</po:item><x/><po:item>nut</po:item></po:order>")));
        String result = block(out, "=== outgoing from ForEach");
        // Splitting on the header and subtracting one counts the dispatches: two, one per po:item,
        // so <x/> is not sent.
        assertEquals(out, 2, out.split("=== dispatched from ForEach").length - 1);
        assertTrue(result, result.contains("<po:item xmlns:po=\"urn:example:po\">bolt</po:item>"));
        // Each piece is its own document, with an XML declaration and the po namespace declared on
        // the item.
        assertTrue(result, result.contains("Split-Join-1_0 type=text/xml\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<po:item xmlns:po=\"urn:example:po\">nut</po:item>"));
    }
}
