/*
 * Runs ECMA Script rules through a BSF manager and engine. `init` must run first: it creates the
 * manager, loads the engine for the first configured language, and executes three things in order:
 * the shared helper-function script, any helper files named in the parameters, and the rule script
 * from `m_rule`. `evaluateRule` uses that manager and engine for each call. It binds the context
 * and message as beans, may load per-call helpers and a per-call rule, and evaluates the rule
 * under the name `rule()`. It unbinds the beans in its `finally` block.
 */
package com.bradetec.xq.service.common;

import com.ibm.bsf.BSFEngine;
import com.ibm.bsf.BSFException;
import com.ibm.bsf.BSFManager;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.rules.EvaluatorException;
import com.bradetec.xq.rules.IRuleEvaluator;
import com.bradetec.xq.rules.NoRuleFileException;
import com.bradetec.xqimpl.common.AccessorConstants;
import com.bradetec.xqimpl.util.URLUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Evaluates ECMA Script through the use of the BSFEngine classes.
 *
 */
public class ScriptEvaluator implements IRuleEvaluator
{
    /**
     * Parameter name read by `init` at level 1. When present, its boolean value chooses cached or
     * uncached rule loading.
     */
    public static final String ENABLE_CACHE  = "ENABLED_CACHE";

    private BSFManager 		  m_scriptMgr      = null;
    private BSFEngine  		  m_scriptEngine   = null;
    private RulesSpec  		  m_rulesSpec      = null;
    private XQParameters    m_params         = null;
    /**
     * Rule source used by `init` and by the `evaluateRule` fallback. It is replaced only through
     * `cacheEnabled`.
     */
    private IJavaScriptRule m_rule           = new CacheableJavaScriptRule();
    private boolean         m_cacheEnabled   = true;

    /**
     * This method is used by clients to enable or disable the rule caching.
     */
    public void cacheEnabled(boolean bEnable) {
        // A new rule object is created only when the flag actually changes. Repeated calls with
        // the same value keep the existing object.
        if (bEnable != m_cacheEnabled) {
            if (bEnable) {
                m_rule  = new CacheableJavaScriptRule();
            }
            else {
                m_rule  = new NonCacheableJavaScriptRule();
            }
            m_cacheEnabled = bEnable;
        }
    }
    
    
    public void init (XQParameters params) throws EvaluatorException 
    {
        BufferedInputStream   is            = null;
		  try {
		    this.m_params = params;
        // Checking presence first means an absent parameter leaves the current setting untouched.
        if( this.m_params.containsParameter(ENABLE_CACHE, 1)) {
            boolean bEnable = this.m_params.getBooleanParameter(ENABLE_CACHE, 1);
            this.cacheEnabled(bEnable);
        }
		    if( m_scriptMgr == null) {
          m_scriptMgr = new BSFManager();
        }

		    // A loaded engine makes a second `init` call fail, so each instance is initialised
		    // once.
		    if( m_scriptEngine != null)
		      throw new EvaluatorException("No ScriptManager found to bind parameters.");
        // The first entry of `LANGUAGE_IDS` decides which scripting language is loaded.
        m_scriptEngine = m_scriptMgr.loadScriptingEngine(AccessorConstants.LANGUAGE_IDS[0]);

        // Read the javascript helper functions file and execute it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[]                buf  = new byte[1024];
        int                   ct   = 0;

        try {
          URL helperFunctionURL   = new URL(AccessorConstants.jsHelperFunctions);
          is = new BufferedInputStream(com.bradetec.xqimpl.util.URLUtil.getInputStream(helperFunctionURL));
          // Reads 1024-byte chunks until `read` returns -1. For example, a 2500-byte file arrives
          // as 1024, 1024 and 452 bytes.
          for (ct = is.read(buf, 0, 1024); ct != -1; ct = is.read(buf, 0, 1024)) {
            baos.write(buf, 0, ct);
          }
        } catch (IOException ioe) {
          throw new EvaluatorException("Unable to read "+AccessorConstants.jsHelperFunctions+"."+ioe.getLocalizedMessage(), ioe);
        }finally {
          try {
            if (is!= null) is.close();
          } catch (IOException ioe) { ; }
        }
        // The helper functions run before any other script so later files and the rule can call
        // them. The bytes are decoded with the platform default charset.
        executeJavascriptFile(new String(baos.toByteArray()));
        // Clearing the buffer lets each helper file be executed alone rather than concatenated
        // with earlier content.
        baos.reset();

        String[] sFiles = null;
        URL      url;  // Resource locator.
        if (params != null) {   
            sFiles = getHelperFileURLs(params);
        }
        if (sFiles != null) {
        	  for(int i = 0; i < sFiles.length; i++) 
        	  {
	            try {
	              url   = new URL(sFiles[i]);
	              is = new BufferedInputStream(URLUtil.getInputStream(url));
	              for (ct = is.read(buf, 0, 1024); ct != -1; ct = is.read(buf, 0, 1024)) {
	                baos.write(buf, 0, ct);
	              }
	            } catch (IOException ioe) {
	              throw new EvaluatorException("Unable to read "+sFiles[i]+"."+ioe.getLocalizedMessage(), ioe);
	            }finally {
	              try {
	                if (is!= null) is.close();
	              } catch (IOException ioe) { ; }
	            }
	            // Each helper file runs separately, in the order the rules spec lists them.
	            executeJavascriptFile(new String(baos.toByteArray()));
	            baos.reset();
        	  }
        	  baos.close();
        }
		    // The rule runs last so it can use the helpers. A `NoRuleFileException` from `getRule`
		    // is rethrown unchanged by the first catch.
		    executeJavascriptFile(m_rule.getRule(m_params));
		  } catch (NoRuleFileException nre) {
			 throw nre;
		  }	
      catch (Exception ee)
      {
        // Exceptions that are already `EvaluatorException` pass through as they are, and any other
        // exception is wrapped with its message.
        if ( ee instanceof EvaluatorException) {
          throw (EvaluatorException) ee;
        } else {
          throw new EvaluatorException(ee.getMessage(), ee);
        }
      }

    }
    
    
    private void executeJavascriptFile(String script) throws EvaluatorException {
      try {
        // A null script, such as a missing rule, is skipped without error.
        if (script == null) {/* intentionally left blank */ }
        else
        {
          if (m_scriptEngine != null) {
              // Scripts run with no source name and -1 for line and column.
              m_scriptEngine.exec(null, -1, -1, script);
          }
        }
      } 
      catch (BSFException bsfe) {
        throw new EvaluatorException(bsfe.getMessage(), bsfe);
      }
      catch (Exception ee)
      {
        if ( ee instanceof EvaluatorException) {
          throw (EvaluatorException) ee;
        } else {
          throw new EvaluatorException(ee.getMessage(), ee);
        }
      }
    }
    
    
    public Object evaluateRule (XQParameters params, XQServiceContext context, XQMessage message) throws EvaluatorException 
   {
   		Object 			  retval = null;
        String            scriptName="rule()" ,  ruleScript = null;
        XQMessage         msg        = null;
       try {
            // Bean names come from `AccessorTargets` at the `CTX` and `MSG` indexes. Each bean is
            // declared with its runtime class.
            if (context != null)  m_scriptMgr.declareBean (AccessorConstants.AccessorTargets[ServiceConstants.CTX], context, context.getClass());
            if (message != null) m_scriptMgr.declareBean(AccessorConstants.AccessorTargets[ServiceConstants.MSG], message, message.getClass());

            /* The rule taken from the given params is used if present,
               otherwise the rule of the init parameters.

               The expected rule should be wrapped in a function named rule()
               as opposed to main-line code. 
            */

            // Read javascript file.
            if (params != null) {   
                URL      url;  // Resource locator.
                String[] sFiles = getHelperFileURLs(params);

                // A per-call rule is always read through a new cacheable rule, whatever
                // `cacheEnabled` was set to.
                IJavaScriptRule rule = new CacheableJavaScriptRule();
                ruleScript = rule.getRule(params);

        			  if( m_scriptEngine != null) { 
        				  if (sFiles != null) {
            	        BufferedInputStream   is            = null;
                    ByteArrayOutputStream baos          = new ByteArrayOutputStream();
                    byte[]                buf           = new byte[1024];
                    int                   ct            = 0;

                		for(int i = 0; i < sFiles.length; i++) {
			                try {
        	                  url   = new URL(sFiles[i]);
                              is = new BufferedInputStream(URLUtil.getInputStream(url));
			                  for (ct = is.read(buf, 0, 1024); ct != -1; ct = is.read(buf, 0, 1024)) {
				                 baos.write(buf, 0, ct);
			                  }
			                } catch (IOException ioe) {
			                  throw new EvaluatorException("Unable to read "+sFiles[i]+"."+ioe.getLocalizedMessage(), ioe);
			                }finally {
			                  try {
				                if (is!= null) is.close();
			                  } catch (IOException ioe) { ; }
			                }
			                executeJavascriptFile(new String(baos.toByteArray()));
			                baos.reset();
                		}
                		baos.close();
                      }

		              if (ruleScript != null) {
		            	 // The rule script is executed first to define `rule()`. The eval call
		            	 // that follows produces the returned value.
		            	 executeJavascriptFile(ruleScript); 
		                 try {
		              	    retval = m_scriptEngine.eval (ruleScript, 0, 0, scriptName);
			             } catch (Exception ee) {
			               throw new EvaluatorException ("Desired evaluation could not be performed: " + ee.getMessage(), ee);
                         }
		              }
					}				
                } 
            // Falls back to the rule from the `init` parameters when the call has no parameters or
            // they yield no rule.
            if( m_scriptEngine != null && ruleScript == null) { 
              try {
                 retval = m_scriptEngine.eval (m_rule.getRule(m_params), 0, 0, scriptName);
              } catch (Exception ee) {
                throw new EvaluatorException ("Desired evaluation could not be performed: " + ee.getMessage(), ee);
              }
            }
        } catch (Throwable ee) {
            // Any `Throwable`, errors included, is wrapped as an `EvaluatorException`.
            throw new EvaluatorException (ee.getMessage(), ee);
        } finally {
            try {
                // Unbinding in `finally` keeps one call's context and message from staying visible
                // to the next call. Unbinding failures are ignored.
                if (context != null) m_scriptMgr.undeclareBean (AccessorConstants.AccessorTargets[ServiceConstants.CTX]);
                if (message != null) m_scriptMgr.undeclareBean (AccessorConstants.AccessorTargets[ServiceConstants.MSG]);
            } catch (BSFException ee) {
                
            }
       }

       return retval;
    }
    
    
    private String[] getHelperFileURLs( XQParameters params ) {
        
    	String[] sFiles     = null;
    	Element ruleInfo    = null;
        RulesSpec rulesSpec = null;
        Element helperFiles = null;

        // A `ruleInfo` element takes precedence over a `helperFiles` element, and both are read at
        // level 2. If neither is present the result is null.
        if( (ruleInfo = (Element) params.getParameterObject(ServiceConstants.RULEINFO, 2) ) != null) {
            	rulesSpec = new RulesSpec(ruleInfo);
        	if( rulesSpec != null) 
        		sFiles = rulesSpec.getHelperFileURLs();
        }
        else if ((helperFiles = (Element) params.getParameterObject("helperFiles", 2)) != null) {
        	    rulesSpec = new RulesSpec(helperFiles);
            if( rulesSpec != null)
            	sFiles = rulesSpec.getHelperFileURLs();
        }
       
        return sFiles;
    }
}
