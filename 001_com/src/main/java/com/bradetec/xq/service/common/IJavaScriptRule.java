/*
 * Contract for obtaining a rule's JavaScript source text from service parameters.
 */
package com.bradetec.xq.service.common;

import com.bradetec.xq.XQParameters;

public interface IJavaScriptRule {

    /**
     * Method getRule
     * 
     * returns rule
     * 
     * 
     */
    public abstract String getRule(XQParameters xoparm);

}
