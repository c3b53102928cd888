/*
 * Checks which rule source RulesProcessor evaluates and how it caches evaluators. Recorder stands
 * in for routing by keeping each rule result in a list. The precedence test runs two CBR services
 * through the container. Both share a rule file whose rule() returns 'File.Out', so an address of
 * File.Out shows that the file was used. The cache test drives a Recorder directly: init() first,
 * then processRules() with a ruleFile parameter.
 */
package com.bradetec.xq.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.bradetec.xq.XQParameters;
import com.bradetec.xqimpl.service.ContainerRun;
import com.bradetec.xqimpl.util.XQParametersImpl;

/**
 * Which rule RulesProcessor evaluates, and its cache of evaluators.
 */
public class RulesProcessorTest
{
    /** Records the result of each evaluation. */
    static class Recorder extends RulesProcessor
    {
        /**
         * Holds every rule() result in evaluation order, which the cache test compares as a
         * string.
         */
        List results = new ArrayList();

        protected void processMessage(XQParameters params, Object result)
        {
            results.add(result);
        }
    }

    /**
     * Every service in these tests evaluates its rules with the script evaluator.
     */
    private static final String EVALUATOR = "<param name='ruleEvaluatorClass'>" + ServiceConstants.ScriptEvaluatorClass + "</param>";

    private static String service(String name, String params)
    {
        return "<service name='" + name + "' entry='" + name + ".In' class='com.bradetec.xqimpl.service.cbr.CBRService'>"
            + EVALUATOR + "<param name='ruleFile'>function rule() { return 'File.Out'; }</param>" + params + "</service>";
    }

    @Test
    public void ruleInfoWinsOverRuleFileUnlessItWritesNoScript() throws Exception
    {
        // %s is filled with the ruleSpec's children, which is either one routing rule or nothing.
        String spec = "<param name='ruleInfo' type='2'><rule:ruleSpec xmlns:rule='http://www.bradetec.com/rule'>%s</rule:ruleSpec></param>";
        String rule = "<rule:routingRule><rule:condition>true</rule:condition>"
            + "<rule:endpoint endpoint_ref='Spec.Out' type='ENDPOINT'/></rule:routingRule>";
        // Spec has an always-true rule to Spec.Out. Empty has a ruleSpec with no rules and no
        // declarations, which writes no script, so the service falls back to the rule file.
        String out = new ContainerRun().run("<deployment>" + service("Spec", String.format(spec, rule))
            + service("Empty", String.format(spec, "")) + "</deployment>",
            "<messages><message to='Spec.In'><part>1</part></message><message to='Empty.In'><part>2</part></message></messages>");
        assertTrue(out, out.contains("=== outgoing from Spec\naddress: ENDPOINT:Spec.Out\n"));
        assertTrue(out, out.contains("=== outgoing from Empty\naddress: ENDPOINT:File.Out\n"));
    }

    @Test
    public void sameScriptReusesItsEvaluator() throws Exception
    {
        XQParametersImpl init = new XQParametersImpl();
        init.setParameter("ruleEvaluatorClass", 1, ServiceConstants.ScriptEvaluatorClass);
        Recorder processor = new Recorder();
        processor.init(init, true);
        // The script runs before each evaluation, so a reused evaluator counts on.
        String counting = "var runs = (typeof runs == 'undefined') ? 1 : runs + 1; function rule() { return 'run' + runs; }";
        XQParametersImpl params = new XQParametersImpl();
        params.setParameter("ruleFile", 1, counting);
        processor.processRules(params);
        // The cache is keyed by the script text itself.
        Object evaluator = processor.m_ruleFileCache.get(counting);
        processor.processRules(params);
        // The same text gets the same evaluator, so the global runs survives and the results go 1,
        // then 2.
        assertSame(evaluator, processor.m_ruleFileCache.get(counting));
        assertEquals("[run1, run2]", processor.results.toString());

        XQParametersImpl other = new XQParametersImpl();
        // One trailing space makes a different key and so a fresh evaluator, where runs starts
        // again at 1.
        other.setParameter("ruleFile", 1, counting + " ");
        processor.processRules(other);
        assertNotSame(evaluator, processor.m_ruleFileCache.get(counting + " "));
        assertEquals("[run1, run2, run1]", processor.results.toString());
    }
}
