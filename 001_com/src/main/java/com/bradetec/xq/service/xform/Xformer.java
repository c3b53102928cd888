/*
 * Reads transformation settings once in init, then for each message in processRules picks where
 * the stylesheet comes from. A CacheableJavaScriptRule found in the message parameters, or else in
 * the static parameters, hands control to RulesProcessor.processRules. Otherwise a stylesheetURL
 * is taken from the message parameters, falling back to the static one. It is packed into a list
 * with a message part index and optional stylesheet parameters. processMessage applies per-message
 * flag overrides, checks the list's shape and calls apply, which transforms m_message and queues
 * m_envelope in the inherited m_processedMsgs list; processRules then hands queued envelopes to
 * m_serviceContext and empties the list.
 */
package com.bradetec.xq.service.xform;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQParameterInfo;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.common.CacheableJavaScriptRule;
import com.bradetec.xq.service.common.ParserErrorHandler;
import com.bradetec.xq.service.common.RulesProcessor;
import com.bradetec.xq.service.common.SAXEngine;
import com.bradetec.xq.service.common.ServiceConstants;
import com.bradetec.xq.service.common.XformEngine;
import com.bradetec.xqimpl.util.URLUtil;
import com.bradetec.xqimpl.util.xml.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

/**
 * The Xformer class is responsible for applying the stylesheet 
 * specified as a runtime/init parameter to the XML document
 * contained within the Message.
 */
public class Xformer extends RulesProcessor {
    /**
     * transformations configuration parameters.
     */
    private XQParameters m_staticParams = null;

    /**
     * namespaceAware specifies whether a name-space aware parser will be used 
     * to parse the document.
     */
    private boolean m_namespaceAware = true;

    /**
     * validating specifies whether if the parser should validate the 
     * XML document while parsing it.
     */
    private boolean m_validating = true;

    /**
     * The useTemplates property defines if templates should be used when
     * applying the stylesheet during transformation.
     */
    private boolean m_useTemplates = true;

    /**
     * The dropDefaultOutput property driver option allows the user to choose to 
     * drop the default output message defined or return a message.
     */
    private boolean m_dropDefaultOutput = false;

    /**
     * stylesheetURL is the URL of the stylesheet that should be used
     * for transformations, specified by runtimeparams or initparams.
     */
    private String m_stylesheetURL = null;
    
    /**
     * msgPartIndex specifies the message part (index or name) to transform.
     * Default value is 0. 
     */ 
    private Object m_msgPartIndex = null;

    /**
     * A Map, containing the <String, String> Parameters used to
     * configure the stylesheet to be applied, if any.
     */
    private Map m_stylesheetParamsMap = new HashMap();

    /**
     * Cached TransformationService class, whose class loader is used
     * to obtain the TransformerFactory.
     */
    static Class transformationServiceClass;
    
    /**
     *  Default Empty Contructor for the Xformer Object.
     */
    Xformer() {
    }
    
    /**
     * Must run before processRules. XformFactory.create passes its enableCache flag as
     * useTemplatesDefault. With null staticParams every field keeps its default, m_stylesheetURL
     * and m_msgPartIndex stay null, and only super.init runs.
     */
    public void init(XQParameters staticParams, boolean useTemplatesDefault) throws XQServiceException {
        
        m_staticParams = staticParams;            
        if (m_staticParams != null) {
            //if validating is true or false.
            if (m_staticParams.getParameter("validating", 1) != null) {
                // Only a case-insensitive "true" enables the option; any other present value, such
                // as "yes", disables it. The same rule holds for the flags below.
                m_validating = "true".equalsIgnoreCase(m_staticParams.getParameter("validating", 1));
            }
            //if namespaceAware is true or false.
            if (m_staticParams.getParameter("namespaceAware", 1) != null) {
                m_namespaceAware = "true".equalsIgnoreCase(m_staticParams.getParameter("namespaceAware", 1));
            }
            //if useTemplate is true or false.
            if (m_staticParams.getParameter("useTemplates", 1) != null) {
                // An explicit useTemplates parameter always wins over the factory's flag.
                m_useTemplates = "true".equalsIgnoreCase(m_staticParams.getParameter("useTemplates", 1));
            } else if (!useTemplatesDefault) {
                // With no useTemplates parameter, a false cache flag turns templates off; a true
                // flag leaves the default of true.
                m_useTemplates = false;
            }
            //if dropDefaultOutput is true or false.
            if (m_staticParams.getParameter("dropDefaultOutput", 1) != null) {
                m_dropDefaultOutput = "true".equalsIgnoreCase(m_staticParams.getParameter("dropDefaultOutput", 1));
            }
            // Keeps the reference of the stylesheetURL info entry, or null when the entry is
            // absent; processRules then needs a runtime URL or a JavaScript rule.
            m_stylesheetURL = (m_staticParams.getInfo("stylesheetURL", 1) == null ? null : m_staticParams.getInfo("stylesheetURL", 1).getRef());
            String index = m_staticParams.getParameter("msgPartIndex", 1);
            if (index == null) {
                // An absent msgPartIndex selects part 0.
                m_msgPartIndex = new Integer(0);
            } else {
                try {
                    // Numeric text becomes an Integer index, so " 2 " gives 2.
                    m_msgPartIndex = new Integer(index.trim());  
                } catch (NumberFormatException e) {
                    // Non-numeric text is kept as a String part name, so "body" gives "body".
                    m_msgPartIndex = index.trim();
                }
               
            }
            String paramString = m_staticParams.getParameter("stylesheetParams", 1);
            if (paramString != null) {
                // Both '=' and ',' are delimiters and are never returned, so "a=1,b=2" yields
                // tokens a, 1, b, 2 and the map {a=1, b=2}. Runs of delimiters produce no empty
                // tokens, so "a==1" reads as a, 1.
                StringTokenizer stringtoken = new StringTokenizer(paramString, "=,", false);
                String token = null;
                String token2 = null;
                while (stringtoken.hasMoreTokens()) {
                    token = stringtoken.nextToken();
                    token2 = null;
                    // Tokens are consumed in pairs. An odd count, as in "a=1,b", leaves the last
                    // name without a value.
                    if (stringtoken.hasMoreTokens()) {
                        token2 = stringtoken.nextToken();
                    }
                    if (token != null && token2 != null) {
                        m_stylesheetParamsMap.put(token, token2);
                    } else {
                        // Thrown from init, so a malformed stylesheetParams value stops this
                        // Xformer from being initialized.
                        throw new XQServiceException("Invalid Stylesheet parameters specified in the service configuration.");
                    }
                }
            }
        }
        // Runs even when staticParams is null, so the superclass is always initialized with the
        // same parameters.
        super.init(m_staticParams, useTemplatesDefault);
    }
    
    /**
     * Decision order: message JavaScript rule, then message stylesheetURL, then static JavaScript
     * rule, then static stylesheetURL. The first match wins, and failing all four throws.
     */
    public void processRules(XQParameters msgParams) throws XQServiceException {
        String xformStylesheetURI = null;
        Object msgPartIndex = null;
        Map stylesheetParams = new HashMap();
        XQParameterInfo stylesheetInfo = null;
        
        //
        // Use the passed in msgParams to attempt to get the "stylesheetURL" param
        //
        boolean hasMessageParam = (msgParams != null);
        if (hasMessageParam) {
            CacheableJavaScriptRule jsRule = new CacheableJavaScriptRule();
            // A JavaScript rule in the message parameters takes precedence over every URL setting.
            // The superclass handles the message, and this method returns before its own
            // forwarding step.
            if (jsRule.getRule(msgParams) != null) {
                super.processRules(msgParams);
                return;
            }
            // Only reached when the message has no JavaScript rule.
            stylesheetInfo = msgParams.getInfo("stylesheetURL", 1);
        }
        if (stylesheetInfo != null) {
            xformStylesheetURI = stylesheetInfo.getRef();
            // When the info entry has a null reference, the URI stays null. The check before
            // building the list then skips the transformation without an exception.
            if (xformStylesheetURI != null) {
                // The index comes only from the message parameters; when absent it is 0, not the
                // static m_msgPartIndex.
                String index = msgParams.getParameter("msgPartIndex", 1);
                if (index == null) {
                    msgPartIndex = new Integer(0);
                } else {
                    try {
                        msgPartIndex = new Integer(index.trim());  
                    } catch (NumberFormatException e) {
                        msgPartIndex = index.trim();
                    }
                }
                // Runtime stylesheet parameters replace the static map entirely; the two maps are
                // never merged.
                String paramString = msgParams.getParameter("stylesheetParams", 1);
                if (paramString != null) {
                    StringTokenizer stringtoken = new StringTokenizer(paramString, "=,", false);
                    String token = null;
                    String token2 = null;
                    while (stringtoken.hasMoreTokens()) {
                        token = stringtoken.nextToken();
                        token2 = null;
                        if (stringtoken.hasMoreTokens()) {
                            token2 = stringtoken.nextToken();
                        }
                        if (token != null && token2 != null) {
                            stylesheetParams.put(token, token2);
                        } else {
                            // Same pairing rule as in init, with a runtime-specific message.
                            throw new XQServiceException("Invalid runtime parameter: stylesheetParams, specified."); 
                        }
                    }
                }
            }
        } else if (new CacheableJavaScriptRule().getRule(m_staticParams) != null) {
            // A static JavaScript rule is consulted only when the message supplies no
            // stylesheetURL info.
            super.processRules(msgParams);
            return;
        } else {
            if (m_stylesheetURL == null) {
                // Neither a JavaScript rule nor a stylesheet URL was configured anywhere.
                throw new XQServiceException("Unable to Transform Message, required parameters not found.");
            } else {
                xformStylesheetURI = m_stylesheetURL;
                // The static index is non-null here, because init sets it whenever it sets
                // m_stylesheetURL.
                msgPartIndex = m_msgPartIndex;
                if (m_stylesheetParamsMap.size() > 0) {
                    // The instance's static map is passed by reference and reused on every call
                    // that falls back to static settings.
                    stylesheetParams = m_stylesheetParamsMap;
                }
            }
        }
        //
        // Construct result object for processMessage(...)
        //
        if ((xformStylesheetURI != null) && (msgPartIndex != null)) {
            // The list is [URI, index] or [URI, index, map], so its size is 2 or 3, matching the
            // cases handled in processMessage.
            ArrayList retList = new ArrayList();
            retList.add(xformStylesheetURI);
            retList.add(msgPartIndex);
            if (stylesheetParams.size() > 0) {
                retList.add(stylesheetParams);
            }
            // msgParams may be null here; processMessage then uses the instance flags unchanged.
            processMessage(msgParams, retList);        
            
            // apply queues at most one envelope per call. The loop walks the list from its end, so
            // envelopes reach the service context in reverse queue order.
            int msgCount = m_processedMsgs.size();
            // Without a service context, queued envelopes are dropped by the clear below.
            if (m_serviceContext != null) {
                while (msgCount-- > 0) {
                    m_serviceContext.addOutgoing((XQEnvelope)m_processedMsgs.get(msgCount));
                }
            }
            // Emptying the shared list keeps envelopes from being forwarded again on the next
            // call.
            m_processedMsgs.clear();
        }
    }


    /**
     * Override of the processMessage(...) method declared in the 
     * RulesProcessor class.
     * 
     *  The <code>msgParams</code> may override the control options. The
     *  <code>rulesResult</code> list holds the stylesheet URL, the message part
     *  index and optionally a Map of stylesheet parameters.
     */
    protected void processMessage(XQParameters msgParams, Object rulesResult) throws XQServiceException {
        // Locals hold the per-call settings, so message overrides never change the instance
        // defaults.
        String xformStylesheetURI = null;
        Object msgPartIndex = null;
        Map stylesheetParams = null;
        // Each flag starts from the value init resolved and may be replaced just below.
        Boolean validating = new Boolean(m_validating);
        Boolean namespaceAware = new Boolean(m_namespaceAware);
        Boolean useTemplates = new Boolean(m_useTemplates);
        Boolean dropDefaultOutput = new Boolean(m_dropDefaultOutput);

        if (msgParams != null) {
            if (msgParams.getParameter("validating", 1) != null) {
                // Same rule as in init: only "true", in any case, enables it.
                validating = new Boolean("true".equalsIgnoreCase(msgParams.getParameter("validating", 1)));
            }
            if (msgParams.getParameter("namespaceAware", 1) != null) {
                namespaceAware = new Boolean("true".equalsIgnoreCase(msgParams.getParameter("namespaceAware", 1)));
            }
            if (msgParams.getParameter("useTemplates", 1) != null) {
                useTemplates = new Boolean("true".equalsIgnoreCase(msgParams.getParameter("useTemplates", 1)));
            }
            if (msgParams.getParameter("dropDefaultOutput", 1) != null) {
                dropDefaultOutput = new Boolean("true".equalsIgnoreCase(msgParams.getParameter("dropDefaultOutput", 1)));
            }           
        }
        
        // A null or non-ArrayList result is ignored, and nothing is applied.
        if (rulesResult != null && rulesResult instanceof ArrayList) {
            switch(((ArrayList)rulesResult).size()) {
                // A one-element list supplies only the URL. msgPartIndex stays null and is passed
                // to apply as is.
                case 1:{
                    Object results = ((ArrayList)rulesResult).get(0);
                    if (results instanceof String) {
                        xformStylesheetURI = (String)results;
                    } else {
                        throw new XQServiceException("Unable to get Stylesheet url from Javascript Rule");
                    }
                } break;
                case 2:{
                    Object results = ((ArrayList)rulesResult).get(0); 
                    if (results instanceof String) {
                        xformStylesheetURI = (String)results;
                        results = ((ArrayList)rulesResult).get(1);
                        if (results == null) {
                            // A null index element selects part 0, as in init.
                            msgPartIndex = new Integer(0);
                        } else {
                            // Only an Integer index or a String part name is accepted.
                            if ((results instanceof Integer) || (results instanceof String)) {
                                msgPartIndex = results;
                            } else {
                                throw new XQServiceException("Invalid MsgPart index returned from Transformation Rules.");
                            }
                        }
                    } else {
                        throw new XQServiceException("Unable to get Stylesheet url from Transformation Rules");
                    }
                } break;
                case 3:{
                    Object results = ((ArrayList)rulesResult).get(0);
                    if (results instanceof String) {
                        xformStylesheetURI = (String)results;
                        results = ((ArrayList)rulesResult).get(1);
                        if (results == null) {
                            msgPartIndex = new Integer(0);
                        } else {
                            if ((results instanceof Integer) || (results instanceof String)) {
                                msgPartIndex = results;
                            } else {
                                throw new XQServiceException("Invalid MsgPart index returned from Transformation Rules.");
                            }
                            
                        }
                        results = ((ArrayList)rulesResult).get(2);
                        if (results == null) {
                            // A null third element becomes an empty map, which apply then skips.
                            stylesheetParams = new HashMap();
                        } else { 
                            if (results instanceof Map) {
                                // The map is handed on without copying, so the engine receives the
                                // caller's own map.
                                stylesheetParams = (Map)results;
                            } else {
                                throw new XQServiceException("Invalid Stylesheet parameters returned from Transformation Rules.");
                            }
                        }
                    } else {
                        throw new XQServiceException("Unable to get Stylesheet url from Transformation Rules");
                    }
                } break;
                default: {
                    // Reached for an empty list or one with more than three elements.
                    throw new XQServiceException("Unable to get Transformation info from Javascript Rule");
                }
            }
            if (xformStylesheetURI == null) {
                throw new XQServiceException("Unable to get Stylesheet url from Javascript Rule.");
            }
            // Transforms the inherited current message m_message using the resolved per-call
            // flags.
            apply(xformStylesheetURI, m_message, msgPartIndex, stylesheetParams,
                    validating.booleanValue(), namespaceAware.booleanValue(), useTemplates.booleanValue(),
                        dropDefaultOutput.booleanValue());
        }
        
    }

    /**
     * apply method applies stylesheet to message and adds the result to the
     * processed messages unless the default output is dropped.
     *
     * @param stylesheetURL The URL of the stylesheet as a String .
     * @param msg The reference to the XQMessage object.
     * @throws XQServiceException Thrown due to processing error.
     */
    protected void apply(String stylesheetURL, XQMessage msg, Object msgPartIndex, Map params,
            boolean validating, boolean namespaceAware, boolean useTemplates, boolean dropDefaultOutput) throws XQServiceException {
        
        // input.
        InputStream styleInputStream = null;
        // Stays null unless the engine returns a result; it then replaces the message in
        // m_envelope.
        XQMessage outputMessage = null;
        // One handler serves as both content and error handler, and its collected text is later
        // added to transformation errors.
        ParserErrorHandler handler = new ParserErrorHandler();
        //if we need to apply stylesheet
        if (stylesheetURL.length() == 0) {
            // An empty URL string is rejected before any I/O.
            throw new XQServiceException("The stylesheet definition has not been specified for this service. Please specify "
                   + "the stylesheet as an init or runtime parameter.");
        }
        try {
            URL stylesheetLinkURL = null;
            try {
                // A malformed URL or a failed open is wrapped in XQServiceException with the
                // original cause kept.
                stylesheetLinkURL = new URL(stylesheetURL);
                styleInputStream = URLUtil.getInputStream(stylesheetLinkURL);
            } catch (Exception x) {
                throw new XQServiceException(x.getMessage(), x);
            }
            TransformerFactory tFactory = null;
            SAXParserFactory spFactory = null;
            // The caller's context class loader is saved so it can be restored after the factory
            // lookup.
            ClassLoader currentCL = Thread.currentThread().getContextClassLoader();
            // Makes the class loader of TransformationService the context loader while the
            // TransformerFactory is obtained. The class is loaded on first use and cached in the
            // static field; a missing class raises NoClassDefFoundError.
            Thread.currentThread().setContextClassLoader((transformationServiceClass == null ? (transformationServiceClass = classForName("com.bradetec.xq.service.xform.TransformationService")) : transformationServiceClass).getClassLoader());
            try {
                tFactory = XMLUtils.getTransformerFactory();             
            } catch (Throwable t) {
                throw new XQServiceException(t);
            } finally {
                // Restored in finally, so even a failed lookup leaves the thread's class loader as
                // it was.
                Thread.currentThread().setContextClassLoader(currentCL);
            }
            // A fresh engine for each call, so settings from one message never carry into another.
            XformEngine engine = SAXEngine.create();
            spFactory = XMLUtils.getSAXParserFactory();
    
            // set up the xformer engine
            engine.setUseTemplates(useTemplates);
            // Engine settings must all be made before xform is called below.
            engine.setNameSpaceAware(namespaceAware);
            engine.setValidating(validating);            
            engine.setXformFactory(tFactory);
            engine.setContentHandler(handler);
            engine.setErrorHandler(handler);
            engine.setParserFactory(spFactory);            
            engine.setStylesheetURI(stylesheetURL);
            // The engine receives both the URI and the already opened stream; closing that stream
            // stays with this method.
            engine.setStylesheetInputStream(styleInputStream);
            // Map of parameters
            if (params != null && params.size() > 0) {
                // put the parameters into engine
                engine.setParameters(params);
            }                
            // put message, message part index and service context
            engine.setParameter(ServiceConstants.evalTargets[0],  msg);
            // Exposes the message, part index and service context to the stylesheet under the
            // names in ServiceConstants.evalTargets; the index order 0, 2, 1 pairs each name with
            // its value.
            engine.setParameter(ServiceConstants.evalTargets[2],  msgPartIndex);
            // m_serviceContext may be null here and is passed on as is.
            engine.setParameter(ServiceConstants.evalTargets[1],  m_serviceContext);
            // call execute
            try {
                // Transforms only the selected part; the index is an Integer position or a String
                // part name.
                outputMessage = engine.xform(msg, msgPartIndex);
            } catch (XQServiceException e) {
                // Parser messages collected by the handler explain many failures, so they are
                // added to the exception text.
                String additionalErrorText = handler.getErrorMessage();
                if (additionalErrorText != null) {
                    // For example, "X failed" with handler text "bad tag" becomes "X failed\n
                    // because of: bad tag".
                    String excepDesc = e.getMessage() + "\n because of: " + additionalErrorText;
                    throw new XQServiceException(excepDesc);
                } else {
                    throw e;
                }
            }
                
            /*
             * Check to see if we need to drop the default output
             */
            if(!dropDefaultOutput) {
                // The same inherited envelope object is reused, with its message replaced by the
                // output. With dropDefaultOutput nothing is queued, so processRules forwards
                // nothing for this call.
                m_envelope.setMessage(outputMessage);
                m_processedMsgs.add(m_envelope);
            }
        } finally {
            // Runs on success and on every exception, so the stylesheet stream is always closed
            // once opened.
            try {
                if (styleInputStream != null) {
                    styleInputStream.close();
                }
            } catch (IOException e) {
 
            }
        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * it as its cause. That lets the call sit inside the expression in apply without a try block.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
