/*
 * Handle for one registered endpoint: it maps correlation ids to listeners and supplies a timeout
 * manager.
 */
package com.bradetec.xqimpl.container;

public interface IRegistration
{
	public ICorrelationService.RegisteredEndpoint getEndpoint();
	
	public void registerMessageHandler(Object jmsCorrId, ICorrelatedListener listener);
	
	public void unRegisterMessageHandler(Object jmsCorrId);
    
    public ICorrelationTimeoutMgmt getTimeoutManager();
    
}
