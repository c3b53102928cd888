package com.bradetec.esb.interceptor;

import com.bradetec.xq.XQServiceEx;
import com.bradetec.xq.XQServiceException;

/**
 * Stand-in for the host's interceptor service: a service deployed in front of another one.
 * The container calls intercept instead of the wrapped service's service method.
 */
public interface XQInterceptorService extends XQServiceEx
{
    void intercept(XQInterceptorServiceContext ctx) throws XQServiceException;
}
