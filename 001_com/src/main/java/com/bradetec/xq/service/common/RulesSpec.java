/*
 * Builds a rule set from a DOM element through DomTreeTranslator, writes it back through
 * DomTreeBuilder, and produces script by running a template from the classpath with this object as
 * its model. The builder writes helper files, then declarations, then rules, while the translator
 * takes these children in any order. The numeric endpoint code is not written to XML; reading
 * recomputes it from the type attribute.
 */
package com.bradetec.xq.service.common;

import com.bradetec.xqimpl.Version;
import com.bradetec.xqimpl.util.DOMUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import modelobjects.template.ParsedTemplate;
import modelobjects.template.TemplateProcessor;
import modelobjects.util.NewlineFixerFilterWriter;

import org.apache.axis.utils.DOM2Writer;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates a set of CBR rules. It contains methods to convert
 * the CBR rule set to and from DOM and to generate a JavaScript rule file.
 */
public class RulesSpec
{
    /**
     * Default helper script location; its path embeds the major.minor version from Version, so it
     * follows the runtime version.
     */
    public static final String DEFAULT_HELPER_FILE = "sonicfs:///System/SonicESB/" +
			Version.getMajorMinorVersion() + "/Common/jsHelperFunctions.js";

	/**
	 * Returns a new one-element array on each call, so specs built with the default constructor
	 * don't share an array.
	 */
	static String[] getInitialDefaultHelperFiles() {
		return new String[] {DEFAULT_HELPER_FILE};
	}

	private String declarations;
    private String[] helperFileURLs;
    private RoutingRule[] routingRules;

    /**
     * Resource path handed to ParsedTemplate; a new ParsedTemplate is built from it on each
     * toJavaScript call.
     */
    private final String TEMPLATE_FILE = "com/bradetec/xqimpl/service/cbr/"
        + "CBRRules.template";

    /**
     * Namespace the builder writes and translateRuleElement searches for condition and endpoint;
     * the prefix is used only when writing, since top-level reading matches tag names by suffix.
     */
    static final String RULE_NS_URI = "http://www.bradetec.com/rule";
    static final String RULE_PREFIX = "rule:";
    static final String RULESPEC_ELEM = "ruleSpec";
    static final String RULE_ELEM = "routingRule";
    static final String CONDITION_ELEM = "condition";
    static final String ENDPOINT_ELEM = "endpoint";
    static final String DECLARATIONS_ELEM = "declarations";
    static final String HELPER_FILE_ELEM = "helperFile";
    static final String HELPER_URL_ATTR = "url";
    static final String ENDPOINT_REF_ATTR = "endpoint_ref";
    static final String ENDPOINT_TYPE_ATTR = "type";

    /**
     * Starts with the default helper file, empty declarations and no rules; toJavaScript on such a
     * spec returns null, because empty declarations count as absent.
     */
    public RulesSpec(){
        this(getInitialDefaultHelperFiles(), "",  new RoutingRule[0]);
    }

    public RulesSpec(String[] helperFileURLs, String declarations,
        RoutingRule[] routingRules)
    {
        this.helperFileURLs = helperFileURLs;
        this.declarations = declarations;
        this.routingRules = routingRules;
    }

    /**
     * Fields are filled only through the translator's setters; a wrong root or unexpected child
     * element throws IllegalArgumentException.
     */
    public RulesSpec(Element ruleSet){
        new DomTreeTranslator(ruleSet).translateDomTree(this);
    }

    public Element toDOM(){
        return new DomTreeBuilder(declarations, routingRules, helperFileURLs)
            .buildDomTree();
    }

    /**
     * Any failure while building or serializing is printed and turned into a null return rather
     * than thrown.
     */
    public String toXMLSource(){
        try {
            StringWriter writer = new StringWriter();
            DOM2Writer.serializeAsXML(this.toDOM(), writer, true, true);

            return writer.toString();
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs at least one rule or non-empty declarations: no rules with declarations "" gives null,
     * while no rules with "var x;" gives a script.
     */
    public String toJavaScript() throws IOException {
        if ((routingRules == null || routingRules.length == 0) &&
            (declarations == null || declarations.length() == 0)) return null;

        ParsedTemplate template = new ParsedTemplate(TEMPLATE_FILE);
        StringWriter swriter = new StringWriter();
        // Template output goes through NewlineFixerFilterWriter into the StringWriter; closing the
        // PrintWriter before reading swriter ensures buffered output has reached it.
        NewlineFixerFilterWriter writer = new NewlineFixerFilterWriter(swriter);
        PrintWriter pwriter = new PrintWriter(writer);

        TemplateProcessor proc = new TemplateProcessor(template, pwriter, this);
        proc.setTypeCheckingEnabled(true);
        TemplateProcessor.setStackTraceOnErrorEnabled(true);
        proc.processTemplate();
        pwriter.close();

        return swriter.toString();
    }

    public String getDeclarations(){
        return declarations;
    }

    public void setDeclarations(String declarations){
        this.declarations = declarations;
    }

    public String[] getHelperFileURLs(){
        return helperFileURLs;
    }

    public void setHelperFileURLs(String[] helperFileURLs){
        this.helperFileURLs = helperFileURLs;
    }

    public RoutingRule[] getRoutingRules(){
        return routingRules;
    }

    public void setRoutingRules(RoutingRule[] routingRules){
        this.routingRules = routingRules;
    }

    /**
     * Inner class for translating DOM trees into RulesSpec objects.
     * This class is a helper class ONLY and should NOT be treated as
     * the owner of any cross-method state...
     */
    private static class DomTreeTranslator {

        /** The root of the rule set dom tree */
        private Element ruleSetElem;
	/**
	 * Helper URLs and rules gathered by translateDomTree; these lists are not reset, so results
	 * would build up across calls on one translator.
	 */
	private ArrayList helpersList = new ArrayList();
        private ArrayList rulesList = new ArrayList();

        /**
         * Constructor for the inner class.
         * @param root The RuleSet dom tree root element.
         *         The value is not checked until translateDomTree is called.
         */
        DomTreeTranslator(Element root){
            super();
            ruleSetElem = root;
        }

        /**
         * Translate the internal dom tree into the generic rules elements.
         * @param dest The spec to store the rules info in
         * @throws org.w3c.dom.DOMException
         */
        void translateDomTree(RulesSpec dest) throws
            org.w3c.dom.DOMException
        {
            // Checks only the part after any prefix, so any prefix or none is accepted and the
            // namespace URI is not checked.
            if (!isTag(ruleSetElem.getTagName(), RULESPEC_ELEM))
                throw new IllegalArgumentException("not a ruleSpec element");

            String allDeclarations = null;
            NodeList topLevelElems = ruleSetElem.getChildNodes();
            int count = topLevelElems.getLength();

            for (int i = 0; i < count; i++){
                Node item = topLevelElems.item(i);
                // Text, comments and other non-element children, such as whitespace between
                // elements, are skipped.
                if (!(item instanceof Element)) continue;

                Element chElem = (Element)item;
                String chTagName = chElem.getTagName();
                // normalize merges adjacent text nodes; declarations are kept only when exactly
                // one child then remains, so an empty element leaves them null, and a later
                // qualifying declarations element replaces an earlier one.
                if (isTag(chTagName, DECLARATIONS_ELEM)){
                    chElem.normalize();
                    NodeList declNodes = chElem.getChildNodes();
                    if (declNodes.getLength() == 1) {
                        Node item0 = declNodes.item(0);
                        allDeclarations = item0.getNodeValue();
                    }				

		} else if (isTag(chTagName, HELPER_FILE_ELEM)){
		    helpersList.add(chElem.getAttribute(HELPER_URL_ATTR));

                } else if (isTag(chTagName, RULE_ELEM)){
                    rulesList.add(translateRuleElement(chElem));

                } else {
                    // Any other child element stops the translation with IllegalArgumentException,
                    // leaving dest unchanged.
                    throw new IllegalArgumentException("Unexpected element: "
                        + chTagName);
                }
            }

            String[] helperFiles = new String[helpersList.size()]; 
            helpersList.toArray(helperFiles);
            RoutingRule[] rules = new RoutingRule[rulesList.size()];
            rulesList.toArray(rules);

	    dest.setHelperFileURLs(helperFiles);
            dest.setDeclarations(allDeclarations);
            dest.setRoutingRules(rules);
        }

        /**
         * Translate a single rule element.
         */
        RoutingRule translateRuleElement(Element ruleElem){
            // Condition and endpoint are searched among all descendants by the rule namespace, not
            // by prefix, and only the first of each is used; the condition's first child after
            // normalize supplies the expression.
            NodeList xmlConditions =
                ruleElem.getElementsByTagNameNS(RULE_NS_URI, CONDITION_ELEM);
            NodeList xmlRefs =
                ruleElem.getElementsByTagNameNS(RULE_NS_URI, ENDPOINT_ELEM);
            Element conditionElem = (Element)xmlConditions.item(0);
            Element rcv = (Element)xmlRefs.item(0);

            conditionElem.normalize();

            String conditionExpr =
                conditionElem.getChildNodes().item(0).getNodeValue();
            String refName = rcv.getAttribute(ENDPOINT_REF_ATTR);
            String endpointType = rcv.getAttribute(ENDPOINT_TYPE_ATTR);

            // Exact, case-sensitive match: SERVICE gives 1, PROCESS 2, REPLY_TO 3, and anything
            // else, such as service, gives 0 while the string is still kept as the kind.
            int endpointCode = 0;
            if (endpointType.equals("SERVICE"))
                endpointCode =  1;
            else if (endpointType.equals("PROCESS"))
                endpointCode =  2;
            else if (endpointType.equals("REPLY_TO"))
                endpointCode =  3;
            return new RoutingRule(conditionExpr, refName, endpointType, endpointCode);
        }

        /**
         * True if the given tag represents the given element tag name.
         * Takes into account optional namespace prefixes.
         */
        private boolean isTag(String tag, String name){
            // Example: the name condition matches condition and rule:condition but not
            // precondition, since a prefix must end in a colon.
            return tag.equals(name) || tag.endsWith(":" + name);
        }
    }

    /** Inner class for building DOM trees from RulesSpec objects */
    public static class DomTreeBuilder
    {
        private String declarations;
        private RoutingRule[] routingRules;
        private String[] helperFileURLs;

        /**
         * Constructor for the inner class.
         * @param declarations Declarations part of a JavaScript file.
         *        May be null or blank.
         * @param rules The rules to generate.
         * @param helpers The helper JavaScript files imported for the rules.
         *        May be null or empty.
         */
        DomTreeBuilder(String declarations, RoutingRule[] rules, String[] helpers){
            super();
            this.declarations = declarations;
            this.routingRules = rules;
            this.helperFileURLs = helpers;
        }

        /**
         * Convert the internal representation to a DOM tree.
         * @return Element The rule set dom tree
         * @throws org.w3c.dom.DOMException
         */
        public Element buildDomTree() throws DOMException {
            // Creates a fresh document each call; the returned element is that document's root, so
            // callers receive the element rather than the document.
            Document doc = DOMUtils.createDocument();
            Element topElem = doc.createElementNS(RULE_NS_URI, RULE_PREFIX + RULESPEC_ELEM);
            doc.appendChild(topElem);

            // Add the helper file links
            int helperCount = (helperFileURLs == null) ? 0 : helperFileURLs.length;
            for (int i = 0; i < helperCount; i++){
                String f = helperFileURLs[i];
                if (f == null || f.equals("")) continue;

                Element helperElem = doc.createElementNS(RULE_NS_URI, RULE_PREFIX + HELPER_FILE_ELEM);
                helperElem.setAttribute(HELPER_URL_ATTR, f);
                topElem.appendChild(helperElem);
            }

            // Add the declaration stuff
            if (declarations != null){
                // Only null declarations are left out; an empty string still produces an empty
                // declarations element.
                Element declsElem = doc.createElementNS(RULE_NS_URI, RULE_PREFIX + DECLARATIONS_ELEM);
                declsElem.appendChild(doc.createTextNode(declarations));
                topElem.appendChild(declsElem);
            }

            // Transform the individual rules
            int ruleCount = (routingRules == null) ? 0 : routingRules.length;
            for (int i = 0; i < ruleCount; i++){
                RoutingRule rule = routingRules[i];
                String expr = rule.getConditionExpression();
                String refName = rule.getEndpointName();
                String endpointType = rule.getEndpointKind();
                // Rules missing any of expression, endpoint name or kind are dropped silently, so
                // a spec holding only such rules writes no rule elements.
                if (expr == null || expr.equals("") || refName == null
                    || refName.equals("")
                    || endpointType == null || endpointType.equals(""))
                    continue;

                Element conditionElem = doc.createElementNS(RULE_NS_URI, RULE_PREFIX + CONDITION_ELEM);
                conditionElem.appendChild(doc.createTextNode(expr));

                // Only the kind string is written, not the code; for example a rule with kind
                // OTHER and code 7 reads back with code 0.
                Element endpointElem = doc.createElementNS(RULE_NS_URI, RULE_PREFIX + ENDPOINT_ELEM);
                endpointElem.setAttribute(ENDPOINT_REF_ATTR, refName);
                endpointElem.setAttribute(ENDPOINT_TYPE_ATTR, endpointType);

                Element ruleElem = doc.createElementNS(RULE_NS_URI, RULE_PREFIX + RULE_ELEM);
                ruleElem.appendChild(conditionElem);
                ruleElem.appendChild(endpointElem);

                topElem.appendChild(ruleElem);
            }

            return topElem;
        }
    }
}
