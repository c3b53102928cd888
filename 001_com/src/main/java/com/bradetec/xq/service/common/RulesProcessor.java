/*
 * Base for services that evaluate routing rules against each message. Callers set context,
 * envelope and message, call init once to pick the rule reader and evaluator class, then call
 * processRules per message: evaluate finds and runs an evaluator, a non-null result goes to the
 * subclass's processMessage, otherwise the incoming envelope is queued unchanged, and the queue is
 * then flushed to the service context. Evaluator classes are cached by name, and script evaluators
 * by rule text.
 */
package com.bradetec.xq.service.common;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.rules.IRuleEvaluator;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * common methods to be used by services requiring rules processor 
 */
public abstract class RulesProcessor  {

    /**
     * Envelopes queued during one processRules call, by processMessage or the no-result path;
     * cleared at the end of every call.
     */
    protected ArrayList m_processedMsgs = new ArrayList();
    protected XQServiceContext m_serviceContext= null; 
    protected XQMessage m_message = null;
    protected XQEnvelope m_envelope = null; 
    /**
     * Initialized evaluators keyed by the rule script text itself, so a repeat of the same text
     * reuses one evaluator.
     */
    protected Hashtable m_ruleFileCache = null;
    private Hashtable m_ruleEvaluatorsClassCache = null; 
    private String m_ruleEvaluatorClassname = null;
    private XQParameters m_params = null;
    private boolean m_enableCache = true;
    private IJavaScriptRule m_rule = null;
    private Object m_evaluatorSyncObject = new Object();
    
    public RulesProcessor() {    
        m_ruleEvaluatorsClassCache = new Hashtable();
        m_ruleFileCache = new Hashtable(); 
    }
    
    /**
     * enableCache chooses the reader used for the init-time rule file and is also stored into
     * params as ENABLED_CACHE; without params no evaluator class is recorded.
     */
    public void init(XQParameters params, boolean enableCache) throws XQServiceException {
    	try { 
    		if (enableCache){
    			m_rule = new CacheableJavaScriptRule();
    		} 
    		else{
    			m_rule = new NonCacheableJavaScriptRule();
    		} 
    	
        if (params != null) {
        	m_params = params;  
        	m_params.setBooleanParameter("ENABLED_CACHE", 1, enableCache);
            m_ruleEvaluatorClassname = params.getParameter(ServiceConstants.configElements[ServiceConstants.RULEEVALUATORCLASS], 1);	
        }
        
        if(m_ruleEvaluatorClassname != null) {
        	// The accessor package's ScriptEvaluator name is swapped for the common one, so both
        	// names take the deferred-init path.
        	if (m_ruleEvaluatorClassname.equals("com.bradetec.xqimpl.service.accessor.ScriptEvaluator"))
        		m_ruleEvaluatorClassname = "com.bradetec.xq.service.common.ScriptEvaluator";
        	
        	// Checks that the class loads and implements IRuleEvaluator; this instance is not
        	// kept, and evaluate creates its own.
        	IRuleEvaluator evaluator = lookup(m_ruleEvaluatorClassname);
        	if (!m_ruleEvaluatorClassname.equals("com.bradetec.xq.service.common.ScriptEvaluator"))
        		evaluator.init(params);
        	//Script evaluator will be initialized in evaluate() method 
        }
        
      } catch (XQServiceException servEx) 
      { 
		 throw servEx;
	  } catch (Exception ex) { 
		 throw new XQServiceException(ex);
	  }
    }
    
    abstract protected void processMessage(XQParameters params, Object result) throws XQServiceException;	
    
    public void processRules(XQParameters params) throws XQServiceException {
    	Object result = evaluate(params);
        if (result != null) {
        	processMessage(params, result);
        } else { 
        	// No result: the original envelope passes on unchanged.
        	m_processedMsgs.add(m_envelope); 
        }
        // Sent last to first: envelopes queued at indices 0, 1, 2 reach the context as 2, 1, 0.
        // With no context nothing is sent, yet the queue is still cleared.
        int i = m_processedMsgs.size(); 
        if (m_serviceContext != null) {
	        while (i-- > 0) {
	          m_serviceContext.addOutgoing((XQEnvelope)m_processedMsgs.get(i)); 
	        }
        }
    	m_processedMsgs.clear();
    }
    
    public void setServiceContext(XQServiceContext context) {
    	m_serviceContext = context; 
    }
    
    public void setEnvelope(XQEnvelope env) {
    	m_envelope = env;
    }
    
    public void setMessage(XQMessage msg) { 
    	m_message = msg; 
    }
    
    protected IRuleEvaluator lookup(String evaluatorName) throws XQServiceException {
    	
    	if (evaluatorName == null) 
          return null; 
    	 
        Class evaluatorClass = null;
        ClassLoader classloader = null;
        IRuleEvaluator evaluator = null;
    
        // Locked so each name is loaded and cached once; a fresh instance is still created on
        // every call.
        synchronized(m_ruleEvaluatorsClassCache) {
        	if (m_ruleEvaluatorsClassCache.containsKey(evaluatorName)) {
        		evaluatorClass = (Class)m_ruleEvaluatorsClassCache.get(evaluatorName);
        	}
	      	else {
	 	    	  try { 
	 	    		  classloader = this.getClass().getClassLoader();
	 	    		  evaluatorClass = Class.forName(evaluatorName,true, classloader); 
	 	    		  m_ruleEvaluatorsClassCache.put(evaluatorName, evaluatorClass);
	 	    	  }
	 	    	  catch(ClassNotFoundException ex) {
	 	            throw new XQServiceException("Rule Evaluator class not found:" + evaluatorName); 
	 	    	  }
	      	}
        }
		//validate the rule evaluator class for implementing IRuleEvaluator
		try {
			if (IRuleEvaluator.class.isAssignableFrom(evaluatorClass)) {
				try { 
					evaluator = (IRuleEvaluator)evaluatorClass.newInstance();
				} 
				catch(java.lang.Exception ex){
					throw new XQServiceException(ex); 
				}
			} 
			else {
				throw new XQServiceException("Rule Evaluators must implement IRuleEvaluator");
			}
			
		} catch (XQServiceException servEx){
			throw servEx;
		}
		return evaluator;
    }
    
    protected Object evaluate(XQParameters params) throws XQServiceException {

    IRuleEvaluator evaluator = null;
    Object result = null;
    String cachedRuleFile = null;
	String initRuleFile = null;
	
	// Rule text in this call's params is read with a fresh cacheable reader, so nothing carries
	// over between calls.
	if (null != params){
        CacheableJavaScriptRule scriptReader = new CacheableJavaScriptRule();
        cachedRuleFile = scriptReader.getRule(params);
	 }
	  
    try { 
    	if (m_ruleEvaluatorClassname != null ) { 
    		if (m_params != null){
                synchronized (m_evaluatorSyncObject) {
		    		evaluator = lookup(m_ruleEvaluatorClassname);
			    	// Text from this call's params wins over the init-time file. On first sight of
			    	// a text the new instance is initialized with m_params and cached; on a repeat
			    	// the cached one replaces the fresh instance.
			    	if (m_ruleEvaluatorClassname.equals("com.bradetec.xq.service.common.ScriptEvaluator")){  
			    		/* JavaScript evaluator will be initialized while evaluating against the given 
			    		 * in-xml or a init file passed during initialization which is stored as m_params reference
			    		 * 	
			    		 * if in-xml file is specified	it takes precedence over the init file
			    		 */
			    		
			    		//Retreive the init file specified in the policy
			    		initRuleFile = getInitRuleFile(m_params);
			    		if (cachedRuleFile != null) {     	
				    		if (!m_ruleFileCache.containsKey(cachedRuleFile)) {
				 			    evaluator.init(m_params);
				 			    cacheEvaluator(cachedRuleFile,evaluator);
				    		}
				    		else {
				    			evaluator = (IRuleEvaluator)m_ruleFileCache.get(cachedRuleFile);	
				    		} 
			    		} 
			    		else if(cachedRuleFile == null && initRuleFile != null){
			    			if (!m_ruleFileCache.containsKey(initRuleFile)) {
			 			        evaluator.init(m_params);
			    			    cacheEvaluator(initRuleFile,evaluator);
				    		}
				    		else {
				    			evaluator = (IRuleEvaluator)m_ruleFileCache.get(initRuleFile);	
				    		} 
			    		}
			    		else if(cachedRuleFile == null && initRuleFile == null){
			    			String serviceName = m_serviceContext.getParameters().getParameter("SonicXQ.ServiceName", 1);
			    		    throw new XQServiceException(serviceName+" initialization failed." +
			    		    		" No javascript rules specified!");  
			    		}
			    	}
			    	else{
			    		evaluator.init(m_params);
			    	}
			    	
			    	result = evaluator.evaluateRule(params, m_serviceContext, m_message);   		
                }

	    	} 
		}
    return result;  	
    } 
    catch (Throwable ex) { 
        if (ex instanceof XQServiceException) { 
              throw (XQServiceException)ex; 
        } 
        else { 
    		throw new XQServiceException(ex); 
        }
    }
    
    }
    
    /**
     * Uses the reader chosen in init, so init must run first; the cacheable reader keeps its first
     * non-null text.
     */
    public String getInitRuleFile(XQParameters params){
    	return m_rule.getRule(params);
    }

	/**
	 * Stores only while m_enableCache is set; otherwise each message initializes a fresh
	 * evaluator.
	 */
	private void cacheEvaluator(String ruleFile, IRuleEvaluator evaluator){
		if (m_enableCache) {
		    m_ruleFileCache.put(ruleFile,evaluator);
		}
	}

}
