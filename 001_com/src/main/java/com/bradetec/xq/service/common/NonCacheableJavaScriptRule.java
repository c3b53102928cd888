/*
 * Fetches each rule parameter fresh on every call and keeps no result: the parameter's info is
 * looked up, its reference resolved, and the inline value used when that resolves to null.
 */
package com.bradetec.xq.service.common;

import com.bradetec.xq.XQParameterInfo;
import com.bradetec.xq.XQParameters;
import com.bradetec.xqimpl.util.XQParameterObjectResolver;

import java.io.IOException;

public class NonCacheableJavaScriptRule extends AbstractJavaScriptRule {

    private XQParameterObjectResolver m_resolver = new XQParameterObjectResolver();
    
    protected Object getParameterObject(XQParameters xoparm, String paramName, int paramType) {
        Object resultObject = null;
        
        XQParameterInfo info = xoparm.getInfo(paramName, paramType);
        if (info != null) {
            // An IOException from resolving gives null without trying the inline value; missing
            // info also gives null.
            try {
                resultObject = m_resolver.getObjectRef(info.getRef(), paramType);
                if (resultObject == null) {
                    resultObject = info.getValueObject();
                }
            } catch (IOException e) {
                resultObject = null;
            }
        }
        return resultObject;
    }

}
