package com.bradetec.esb.interceptor;

import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;

/**
 * Stand-in for the host's interceptor context: the service context of the wrapped service,
 * which the interceptor may hand on to it.
 */
public interface XQInterceptorServiceContext extends XQServiceContext
{
    XQService getWrappedService();
}
