package com.bradetec.xq.service.cacheservice.util;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xqimpl.service.XQContainer;

import javax.jms.ConnectionFactory;

/**
 * JMS helpers for the cache service
 */
public class JMSHelper {

	/**
	 * Finds the JMS connection factory that the container offers the service: the object
	 * init parameter the container sets for it.
	 * 
	 * @param initContext the service's init context
	 * @return the connection factory
	 * @throws Exception if the container offers none
	 */
	public static ConnectionFactory findServiceConnectionFactory(XQInitContext initContext) throws Exception {
		Object factory = initContext.getParameters().getParameterObject(XQContainer.CONNECTION_FACTORY, 3);
		if (!(factory instanceof ConnectionFactory)) {
			throw new Exception("The container offers the service no JMS connection factory");
		}
		return (ConnectionFactory) factory;
	}
}
