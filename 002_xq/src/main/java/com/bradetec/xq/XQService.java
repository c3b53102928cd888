package com.bradetec.xq;

/**
 *  Interface describing an XQService for the use of 
 *  XQEndpoint implementations.  To implement 
 *  a new XQEndpoint the only requirement is to provide an 
 *  XQEndpoint.createService implementation. This implementation 
 *  would obtain an appropriate XQService implementation for the 
 *  given XQEndpoint.
 *
 *  @see com.bradetec.xq.XQServiceContext 
 *
 */
public interface XQService
{
    /**
     * Called during initialization of the service. The state of 
     * the service will change to initializing upon entering this method. 
     * Before returning, the lifetime manager will change the state 
     * to initialized.  
     * <P> 
     * Use this method to execute all initialization steps contained 
     * within an XQServiceImpl.  
     *
     * @param context describes this service's computing context
     * @throws XQServiceException 
     */
    void init(XQInitContext context) throws XQServiceException;


    /**
     * Called during actual service execution. Before this call is made, 
     * the lifetime manager will change the state of the service to running. 
     * After this call returns, the lifetime manager will change the state 
     * back to initialized.  
     * <P> 
     * Use this method to execute all runtime processing steps contained 
     * within an XQServiceImpl.  
     *
     * @param context describes this service's computing context
     * @throws XQServiceException 
     */
    void service(XQServiceContext context) throws XQServiceException;

    /**
     * Called during shutdown of the service. Upon entering this method, 
     * the state of the service will be 'destroying'. After this call returns, 
     * the lifetime manager will change the state to 'uninitialized' and the 
     * most recently created XQContext instance will be released.
     * <P> 
     * Use this method to release any state private to the service. 
     * Once this method is called the XQService instance is no longer 
     * valid.
     */
    void destroy();
}
