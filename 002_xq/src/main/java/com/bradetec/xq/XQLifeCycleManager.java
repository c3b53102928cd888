package com.bradetec.xq;

/**
 * provides lifecycle management functionality for the service.
 */
public interface XQLifeCycleManager
{
        
    /**
     * starts the service
     *
     * @return true if the service started successfully
     *         false otherwise
     */
    boolean startService();

    /**
     * stops the service
     *
     * @return true if the service stopped successfully
     *         false otherwise 
     */
    boolean stopService();

    
    /**
     * forces the stopping of the service
     *
     * @return true if the service aborted successfully
     *         false otherwise 
     */
    boolean abortService();
    


    /**
     * returns the current state of the service 
     * 
     * @return the XQState object which the service is currently 
	 * in
     */
    XQState getCurrentServiceState();

    /**
     * stops the container 
     *
     * @return true if the container stopped sucessfully
     */
	boolean stopContainer();

    /**
     * forces the stopping of the container 
     *
     * @return true if the container aborted sucessfully
     */
    boolean abortContainer();

    /**
     * returns the current state of the container 
     * 
     * @return the XQState object the container is in
     */
    XQState getCurrentContainerState();

    

}
