/*
 * Resolves a rule's JavaScript text: a rule set element is converted to script first, and a stored
 * rule file is the fallback. Subclasses supply getParameterObject, which getRule calls for the
 * element and, only if needed, for the file.
 */
package com.bradetec.xq.service.common;

import com.bradetec.xq.XQParameters;

import java.io.IOException;

import org.w3c.dom.Element;

public abstract class AbstractJavaScriptRule implements IJavaScriptRule{

    /* (non-Javadoc)
     * @see com.bradetec.xq.service.common.IJavaScriptRule#getRule(XQParameters)
     */
    public String getRule(XQParameters xoparm) {
        String cachedRuleFile = null;
        Object ruleFileObjRef = null;
        // Falls through to the file when there is no element, when RulesSpec yields null for an
        // empty rule set, or when templating throws IOException.
        Element ruleSet = (Element)getParameterObject(xoparm, "ruleInfo", 2);
        if (null != ruleSet) {
            RulesSpec rsp = new RulesSpec(ruleSet);
            try {
                if (null != rsp) {
                    cachedRuleFile = rsp.toJavaScript();
                }
                
            } catch(IOException e){
                cachedRuleFile = null;
            }
        }
       
        if (cachedRuleFile == null) {
             ruleFileObjRef = getParameterObject(xoparm, "ruleFile", 1);
             if(ruleFileObjRef != null) {
                 // Any value that is not a String is taken as bytes and decoded with the platform
                 // default charset.
                 if (ruleFileObjRef instanceof String) {
                     cachedRuleFile = (String)ruleFileObjRef;                   
                 } else {
                     // assume byte blob
                     cachedRuleFile =  new String((byte[])ruleFileObjRef);                   
                 }
             }
        }
       
        return cachedRuleFile;        
    }
    
    
    protected abstract Object getParameterObject(XQParameters xoparm, String paramName, int paramType);

}
