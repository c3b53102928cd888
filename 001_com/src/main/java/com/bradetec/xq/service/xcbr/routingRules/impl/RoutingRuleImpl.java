package com.bradetec.xq.service.xcbr.routingRules.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.configuration.RoutingExpressionConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingListConfiguration;
import com.bradetec.xq.service.xcbr.configuration.RoutingRuleConfiguration;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingRule;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingExpression;
import com.bradetec.xq.service.xcbr.routingRules.expressions.RoutingExpressionFactory;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingList;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingListFactory;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;
import com.bradetec.xq.service.xcbr.xmlstream.XMLTagMarker;

import javax.xml.namespace.NamespaceContext;

/**
 * Encapsulation of a single routing rule.
 */
public class RoutingRuleImpl implements RoutingRule {
	private RoutingExpression expression_;

	private RoutingList destinations_;

	private String description_;

	private static final String ROOT_TAG = "RoutingRule";

	private static final String DESCRIPTION_TAG = "Description";

	/**
	 * Create a new routing rule.
	 */
	public RoutingRuleImpl() throws RoutingRuleException {
	}

	/**
	 * Create a new routing rule.
	 * 
   * @param configuration information on the routing rule to create
	 */
	public RoutingRuleImpl(RoutingRuleConfiguration configuration)
			throws RoutingRuleException {
		// The routing list, description and expression are built in this order. Any failure aborts
		// construction with RoutingRuleException, so no rule exists with only some of its parts
		// built.
		setRoutingList(configuration.getRoutingList());
		setDescription(configuration.getDescription());
		setRoutingExpression(configuration.getRoutingExpression());
	}

	/**
	 * Initialized XPath expression based on namespaces associated with the
	 * routing rules
	 * 
	 * @param namespaces namespaces context enforced on an expression
	 * 
	 * @exception RoutingRuleException
	 *                thrown on failure
	 */
	public void initializeXPath(NamespaceContext namespaces)
			throws RoutingRuleException {
		// RoutingRulesImpl calls this for every rule once it has built its namespace context,
		// before any routing happens.
		getRoutingExpression().initializeXPath(namespaces);
	}

	/**
	 * Convert the routing rule to an XML representation.
	 * 
   * @param stream holding the output stream to write to
	 * 
	 * @exception RoutingRuleException
	 *                    thrown on failure
	 */
	public void toXML(XMLOutputStream stream) throws RoutingRuleException {
		// The marker is taken before the RoutingRule element opens. closeTags then closes that
		// element and anything opened after the marker, leaving the caller's nesting depth
		// unchanged.
		try {
			XMLTagMarker marker = stream.getTagMarker();
			stream.startTag(ROOT_TAG);
			stream.closeTags(marker);
		} catch (Exception t) {
			// A RoutingRuleException passes through as-is, and anything else is wrapped, so
			// callers see a single exception type.
			if (t instanceof RoutingRuleException)
				throw (RoutingRuleException) t;
			throw new RoutingRuleException(t);
		}
	}

	/**
	 * Route a XQMessage using the Routing Rule.
	 * 
   * @param context   holds the router service context information used to route
	 *            the envelope
	 * @param container holds the XQMessage and XQEnvelope to be routed
	 */
	public boolean route(InvocationContext container, RoutingContext context)
			throws RoutingRuleException {
	  // Destinations receive the message only when the expression selects it. The returned flag
	  // lets RoutingRulesImpl decide whether to stop early and whether to fall back to the default
	  // list.
	  boolean selected = getRoutingExpression().route(container, context);
		if ( selected ) {
		  destinations_.route(container, context);
		}
		return selected;
	}

	/**
	 * Returns the routing expression object
	 * 
   * @return RoutingExpression object associated with this rule
	 * @exception RoutingRuleException
	 *                if unable to access RoutingExpression
	 */
	private RoutingExpression getRoutingExpression()
			throws RoutingRuleException {
		return expression_;
	}

	/**
	 * Set the routing rule description.
	 * 
   * @param description text description of the routing rule
	 * 
	 * @exception RoutingRuleException
	 *                thrown on failure
	 */
	private void setDescription(String description) throws RoutingRuleException {
		description_ = description;
	}

	/**
	 * Set the routing list (destinations) of the routing rule.
	 * 
   * @param configuration routing list configuration of the routing rule
	 * 
	 * @exception RoutingRuleException
	 *                thrown on failure
	 */
	private void setRoutingList(RoutingListConfiguration configuration)
			throws RoutingRuleException {
		destinations_ = RoutingListFactory.create(configuration);
	}

	/**
	 * Set the routing expression of the routing rule.
	 * 
   * @param configuration routing expression of the routing rule
	 *  
	 * @exception RoutingRuleException
	 *                thrown on failure
	 */
	private void setRoutingExpression(
			RoutingExpressionConfiguration configuration)
			throws RoutingRuleException {
		expression_ = RoutingExpressionFactory.create(configuration);
	}
}
