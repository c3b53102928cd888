/*
 * Content-based routing service: init reads rule sources from the initial parameters, then each
 * service call takes one incoming envelope, picks rule text, gets routing rules from the cache or
 * by parsing, and lets them set the envelope's addresses. Rule text comes from a runtime ruleInfo
 * parameter first, then from rules resolved at init, then from a named message part. Exceptions
 * other than XQServiceException are wrapped in XQServiceException.
 */
package com.bradetec.xq.service.xcbr;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQParameterInfo;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.configuration.CBRConfigurationFactory;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.context.impl.InvocationContextImpl;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContextFactory;
import com.bradetec.xq.service.xcbr.routingRules.RoutingRules;
import com.bradetec.xq.service.xcbr.routingRules.RoutingRulesFactory;

public class XCBRService implements XQService
{
	private XQInitContext initialContext_;
	private String initPartId_;
	private String initRules_;
	private String initRulesURL_;
	/**
	 * These defaults start each call; runtime parameters may override tracing and routing, and
	 * only part-sourced rules turn caching off.
	 */
	private int defaultTracingLevel_ = 0;
	private boolean defaultDisableRouting_ = false;
	private boolean defaultUseCachedRules_ = true;
	private XQLog log_;

	public void init(XQInitContext initialContext) throws XQServiceException
	{
		// Order matters because initializeLog reads initialContext_, which setInitialContext
		// stores.
		setInitialContext(initialContext);
		initializeLog();
	}

	private void setInitialContext(XQInitContext context)
			throws XQServiceException
	{
		if (context == null)
		{
			throw new XQServiceException(
					"The initial context cannot be set to null");
		}
		initialContext_ = context;
		XQParameters params = context.getParameters();
		// A blank or missing part id leaves initPartId_ unchanged, as setInitPartId ignores it.
		setInitPartId(params.getParameter("xcbrRuleInfoPartId",
				1));
		XQParameterInfo ruleInfo = params.getInfo("ruleInfo",
				2);
		if (ruleInfo != null)
		{
			String rulesURL = ruleInfo.getRef();
			if (rulesURL != null && !rulesURL.equals(""))
			{
				// A reference ending in .cbr is skipped, so neither initRulesURL_ nor initRules_
				// is set; otherwise initRules_ holds the resolved value, which may be null and
				// then fails in service.
				if (!rulesURL.endsWith(".cbr"))
				{
					initRulesURL_ = rulesURL;
					setInitRules(params.getParameter("ruleInfo",
							2));
				}
			}
		}
	}

	public void setInitPartId(String id)
	{
		if (id != null && !id.equals(""))
		{
			initPartId_ = id;
		}
	}

	public void setInitRules(String rules)
	{
		initRules_ = rules;
	}

	public void setDefaultTracingLevel(int tracingLevel)
	{
		defaultTracingLevel_ = tracingLevel;
	}

	public void setDefaultDisableRouting(boolean disableRouting)
	{
		defaultDisableRouting_ = disableRouting;
	}

	public void setDefaultUseCachedRules(boolean useCache)
	{
		defaultUseCachedRules_ = useCache;
	}

	private void initializeLog()
			throws XQServiceException
	{
		log_ = initialContext_.getLog();
	}

	public void destroy()
	{
	}

	/**
	 * A non-blank per-call ruleInfo reference decides alone, e.g. rules.cbr gives false; without
	 * one, the result is true only if init set a part id or a rules URL.
	 */
	public boolean isXCBR(XQServiceContext context)
	{
		XQParameterInfo ruleInfo = context.getParameters().getInfo("ruleInfo",
				2);
		if (ruleInfo != null)
		{
			String rulesURL = ruleInfo.getRef();
			if (rulesURL != null && !rulesURL.equals(""))
			{
				return !rulesURL.endsWith(".cbr");
			}
		}

		if (initPartId_ != null || initRulesURL_ != null)
		{
			return true;
		}
		return false;
	}

	public void service(XQServiceContext serviceContext)
			throws XQServiceException
	{
		try
		{
			// At most one incoming envelope is handled per call; with none waiting, nothing
			// happens.
			if (serviceContext.hasNextIncoming())
			{
				XQEnvelope envelope = serviceContext.getNextIncoming();
				InvocationContext invocationContext = new InvocationContextImpl(
						null);
				invocationContext.initialize(serviceContext, envelope);
				service(invocationContext);
				invocationContext.endServiceCall();
			}
		}
		catch (Exception e)
		{
			// Other exceptions are wrapped so callers only ever see XQServiceException.
			if (e instanceof XQServiceException)
			{
				throw (XQServiceException) e;
			}
			else
			{
				throw new XQServiceException(e);
			}
		}

	}

	public void service(InvocationContext context)
			throws XQServiceException
	{
		try
		{
			// assume specified defaults
			int tracingLevel = defaultTracingLevel_;
			boolean disableRouting = defaultDisableRouting_;
			boolean useCache = defaultUseCachedRules_;
			String rules = null;

			XQServiceContext serviceContext = context.getServiceContext();
			XQParameters params = serviceContext.getParameters();
			// Runtime overrides are read only when the invocation has a process context.
			if (context.getProcessContext() != null)
			{
				// check for new runtime settings
				if (params.containsParameter("xcbrTracingLevel",
						1))
				{
					tracingLevel = params.getIntParameter("xcbrTracingLevel",
							1);
				}
				if (params.containsParameter("xcbrDisableRouting",
						1))
				{
					disableRouting = params.getBooleanParameter(
							"xcbrDisableRouting", 1);
				}
				if (params.containsParameter("ruleInfo", 2))
				{
					XQParameterInfo ruleInfo = params.getInfo("ruleInfo",
							2);
					if (ruleInfo != null && !ruleInfo.equals(""))
					{
						String rulesURL = ruleInfo.getRef();
						rules = params.getParameter("ruleInfo",
								2);
						// A null value means the reference did not resolve, and the call fails
						// instead of falling back to the init rules.
						if (rules == null)
						{
							throw new XQServiceException(
									"XCBR rules URL could not be resolved: "
											+ rulesURL);
						}
					}
				}
			}
			// Init rules apply only when no runtime rules were found; an init URL that did not
			// resolve fails the call here.
			if (rules == null && initRulesURL_ != null)
			{
				if (initRules_ == null)
				{
					throw new XQServiceException(
							"XCBR rules URL could not be resolved: "
									+ initRulesURL_);
				}
				else
				{
					rules = initRules_;
				}
			}
			// Rules carried in a message part are the last fallback and always bypass the cache.
			if (rules == null && initPartId_ != null)
			{
				if (context.isPartPresent(initPartId_))
				{
					rules = context.getMessagePartAsString(initPartId_);
				}
				else
				{
					throw new XQServiceException(
							"XCBR rules message part not found: " + initPartId_);
				}
				// The rules part is removed from the message only when routing is enabled.
				if (!disableRouting)
				{
					XQEnvelope envelope = context.getNextIncoming();
					XQMessage message = envelope.getMessage();
					message.removePart(initPartId_);
				}
				useCache = false;
			}
			if (rules == null)
			{
				throw new XQServiceException("XCBR rules not specified");
			}
			RoutingRules routingRules = null;
			// The cache is looked up by the rule text itself; otherwise the text is parsed into a
			// new configuration and rule set.
			if (useCache)
			{
				routingRules = RoutingRulesFactory.getRoutingRulesFromCache(rules);
			}
			else
			{
				routingRules = RoutingRulesFactory.create(CBRConfigurationFactory.create(rules));
			}
			// Existing addresses are cleared so that only those set by the rules remain when the
			// envelope is sent.
			context.getNextIncoming().clearAddresses();
			RoutingContext routingContext = RoutingContextFactory.create();
			// set routing context attributes
			routingContext.setTracingLevel(tracingLevel);
			routingContext.setRoutingDisabled(disableRouting);			
			// traverse the rules
			routingRules.route(context, routingContext);
			// send
			if (!disableRouting)
			{
				// With routing disabled the rules still run, but nothing is added to the outbox.
				context.addIncomingToOutbox();
			}
			// The default tracing level of 0 sends no trace message.
			if (tracingLevel > 0)
			{
				routingContext.sendTraceMessage(context);
			}
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
			{
				throw (XQServiceException) e;
			}
			else
			{
				throw new XQServiceException(e);
			}
		}
	}

}
