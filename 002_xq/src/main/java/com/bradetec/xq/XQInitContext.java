package com.bradetec.xq;

/**
 *  Provides information about the 
 *  environment to service implementations.
 *
 *  XQInitContext is a base interface that provides computing context 
 *  to the init method of service implementations. This interface is  
 *  extended by XQServiceContext.
 */

public interface XQInitContext extends XQContext
{
    /**
	 * Retrieves the XQEndpointManager used by this
     * service instance.
     */
    XQEndpointManager getEndpointManager();

    /**
	 * This will be used by the service instance to dispatch the payload into the 
     * appropriate message queue as determined from the endpoint name. 
     */
    XQDispatch getDispatcher();
    
    /**
	 * This will be used by the service instance to perform certain 
     * lifecycle management functions. 
     */
    XQLifeCycleManager getLifeCycle();
}
