/*
 * Keeps the first non-null rule text per instance and returns it on every later call, whatever
 * parameters those calls pass; parameters are read straight from XQParameters.
 */
package com.bradetec.xq.service.common;

import com.bradetec.xq.XQParameters;

public class CacheableJavaScriptRule extends AbstractJavaScriptRule {

    
    private String m_cachedRuleFile = null;
        /* (non-Javadoc)
         * @see com.bradetec.xq.service.common.IJavaScriptRule#getRule(XQParameters)
         */
        public String getRule(XQParameters xoparm) {
            // Null results are not kept, so the lookup is retried on the next call.
            if (m_cachedRuleFile == null) {
                m_cachedRuleFile = super.getRule(xoparm);
            }
            return m_cachedRuleFile;        
        }
        
        
        protected Object getParameterObject(XQParameters xoparm, String paramName, int paramType) {
            return xoparm.getParameterObject(paramName, paramType);
        }

}
