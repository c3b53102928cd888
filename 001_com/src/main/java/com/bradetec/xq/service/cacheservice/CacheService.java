package com.bradetec.xq.service.cacheservice;

import com.progress.sonic.esbx.utilities.jmx.JMXMetricsHandler;
import com.progress.sonic.esbx.utilities.jmx.JMXNotificationsHandler;
import com.progress.utilities.cache.ObjectCache;
import com.progress.utilities.cache.engine.CacheEngine;
import com.progress.utilities.cache.engine.CacheEngineEnvironment;
import com.progress.utilities.cache.engine.CacheException;
import com.progress.utilities.cache.engine.CacheKey;
import com.progress.utilities.cache.engine.ConnectionFactoryFactory;
import com.progress.utilities.cache.engine.Parameters;
import com.progress.utilities.cache.engine.jmx.CacheEngineManagement;
import com.bradetec.mf.common.IComponentContext;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.metrics.manager.IStatistic;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.service.cacheservice.operations.CacheOperation;
import com.bradetec.xq.service.cacheservice.operations.DeleteCacheOperation;
import com.bradetec.xq.service.cacheservice.operations.ExecutionEnvironment;
import com.bradetec.xq.service.cacheservice.operations.GetCacheOperation;
import com.bradetec.xq.service.cacheservice.operations.JavascriptCacheOperation;
import com.bradetec.xq.service.cacheservice.operations.PutCacheOperation;
import com.bradetec.xq.service.cacheservice.util.JMSHelper;
import com.bradetec.xqimpl.util.URLUtil;

import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jms.ConnectionFactory;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public class CacheService {

	private final ObjectCache objectCache = new ObjectCache(1000);
	private final JMXMetricsHandler jmxMetricsHandler = new JMXMetricsHandler();

	private  CacheEngine cacheEngine;
	
	private IComponentContext componentContext;
	/**
	 * The name of the bean in an Spring application context which represents
	 * {@link IComponentContext} instance.
	 */
	public static final String CONTAINER_COMPONENT_CONTEXT_BEAN = "containerComponentContext";

	private JMXNotificationsHandler jmxNotificationsHandler;

	private static final String PUT = PutCacheOperation.class.getName();
	private static final String GET = GetCacheOperation.class.getName();
	private static final String DELETE = DeleteCacheOperation.class.getName();
	private static final String JAVASCRIPT = JavascriptCacheOperation.class.getName();

	ExecutionEnvironment environment = null;
	private XQLog m_xqLog = null;
	private XQInitContext m_initialContext;
	private String m_cacheName;
	private String m_cacheProvider;
	private URL m_cachePolicy;
	
	public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
		final Object bean = applicationContext.getBean(CONTAINER_COMPONENT_CONTEXT_BEAN);
		if (bean instanceof IComponentContext) {
			componentContext = (IComponentContext) bean;
		}
	}
	
	public void init(XQInitContext initialContext) throws Exception {
		m_initialContext = initialContext;
		m_xqLog = m_initialContext.getLog();
		initCache();
		initExecutionEnviromenmt();
		try {
			setupJMXManagement(m_initialContext);
		} catch (MBeanException e) {
			throw new Exception("Unable to setup JMX Monitioring:" + e);
		}
	}

	private void initExecutionEnviromenmt() {
		environment = new ExecutionEnvironment(objectCache, cacheEngine, 
				m_initialContext.getParameters(), m_xqLog);
	}

	private void initCache() throws Exception {
		
		final CacheEngineEnvironment cacheEngineEnvironment = new CacheEngineEnvironment();

		// the number of cache engine clients follows the number of service listeners
		String listeners = m_initialContext.getParameters().getParameter("SonicXQ.Listeners", 1);
		cacheEngineEnvironment.setMaxClients(listeners != null ? Integer.parseInt(listeners) : 1);
		
		// Connections are taken from the service's own JMS connection factory.
		cacheEngineEnvironment.setConnectionConnectionFactory(new ConnectionFactoryFactory() {
			public ConnectionFactory createConnectionFactory() throws CacheException {
				try {
					return JMSHelper.findServiceConnectionFactory(m_initialContext);
				} catch (Exception e) {
					throw new CacheException(e);
				}
			}
		});
		
		cacheEngine = new CacheEngine(cacheEngineEnvironment);

		final XQParameters params = m_initialContext.getParameters();
		final Parameters parameterWrapper = new Parameters() {
			public String get(String parameter) throws Exception {
				return params.getParameter(parameter, 1);
			}
		};
		try {
			cacheEngine.init(getCacheName(), URLUtil.getURLContentsAsString(getCachePolicy()), getCacheProvider(), parameterWrapper);
		} catch (CacheException e) {
			throw new Exception("Failed to setup cache engine: " + e);
		}
	}

	private CacheOperation getOperation(String operationClassName) throws Exception {
		CacheOperation operation = (CacheOperation) objectCache.find(operationClassName, CacheOperation.class);
		if (operation == null) {
			Class<?> operationClass = Class.forName(operationClassName);
			operation = (CacheOperation) operationClass.newInstance();
			objectCache.put(operationClassName, operation);
		}
		return operation;
	}

	/**
	 * @param p_cacheName cacheName to set
	 */
	public void setCacheName(String p_cacheName) {
		m_cacheName = p_cacheName;
	}

	/**
	 * @return the cacheName
	 */
	public String getCacheName() {
		return m_cacheName;
	}

	/**
	 * @param p_cacheProvider cacheProvider to set
	 */
	public void setCacheProvider(String p_cacheProvider) {
		m_cacheProvider = p_cacheProvider;
	}

	/**
	 * @return the cacheProvider
	 */
	public String getCacheProvider() {
		return m_cacheProvider;
	}

	/**
	 * @param p_cachePolicy cachePolicy to set
	 */
	public void setCachePolicy(URL p_cachePolicy) {
		m_cachePolicy = p_cachePolicy;
	}

	/**
	 * @return the cachePolicy
	 */
	public URL getCachePolicy() {
		return m_cachePolicy;
	}
	
	public void destroy() throws MBeanException, CacheException {
		if (cacheEngine != null){
			cacheEngine.shutdown();
			tearDownJMXManagement();	
			cacheEngine = null;
		}
	}


	/**
	 * Disposes the JMX notifications and unregisters the cache engine MBean.
	 * 
	 * @throws MBeanException
	 * @throws CacheException 
	 */
	private void tearDownJMXManagement() throws MBeanException, CacheException {
		
		if (jmxNotificationsHandler != null){
			jmxNotificationsHandler.dispose();
		}

		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		CacheEngineManagement.unregister(mbs, cacheEngine);				
	}

	/**
	 * disables the metrics
	 * @param metricIdentity
	 */
	public void disableInstanceMetric(IMetricIdentity metricIdentity){
		if (jmxMetricsHandler.contains(metricIdentity)) {
			jmxMetricsHandler.disableInstanceMetric(metricIdentity);
		}
		return;
	}

	/**
	 * enables the metrics
	 * @param metricIdentity
	 * @return IStatistic
	 */
	public IStatistic enableInstanceMetric(IMetricIdentity metricIdentity){
		if (jmxMetricsHandler.contains(metricIdentity)) {
			return jmxMetricsHandler.enableInstanceMetric(metricIdentity);
		}
		return null;
	}

	
	/**
	 * Retrieving a document
	 * 
	 * @param	key - Document Key
	 * @param	removeAfterRetrival - Whether or not to remove entry after document is found
	 * @return	the document as a String, or null if not found
	 */
	public String retrieve(String key, String removeAfterRetrival) throws Exception {
		// Looking up in the cache
		CacheOperation operation = getOperation(GET); 
		Object result = operation.execute(environment, key, null);
		if (Boolean.parseBoolean(removeAfterRetrival)) {
			operation = getOperation(DELETE); 
			operation.execute(environment, key, null);
		}
		result = getRequiredType(String.class, result);
		return (String)result;
	}

	/**
	 * Retrieving a document
	 * 
	 * @param key - Document Key
	 * @param removeAfterRetrival - Whether or not to remove entry after document is found
	 * @return the document as bytes, or null if not found
	 * @throws Exception
	 */
	public byte[] retrieveAsBytes(String key, String removeAfterRetrival) throws Exception {
		// Looking up in the cache
		CacheOperation operation = getOperation(GET); 
		Object result = operation.execute(environment, key, null);
		if (Boolean.parseBoolean(removeAfterRetrival)) {
			operation = getOperation(DELETE); 
			operation.execute(environment, key, null);
		}
		result = getRequiredType(byte[].class, result);
		return (byte[])result;
	}

	
	/**
	 * Storing a Document
	 * 
	 * @param data - Document that needs to be stored
	 * @return key Document Key
	 * @throws Exception 
	 */
	public String store(String data) throws Exception {
		// Try to store the document
		CacheOperation operation = getOperation(PUT);
		Object result = operation.execute(environment, null, data);
		return (String)result;
	}
	
	/**
	 * Storing a Document
	 * 
	 * @param data - Document that needs to be stored
	 * @return key Document Key
	 * @throws Exception 
	 */
	public String storeAsBytes(byte[] data) throws Exception {
		// Try to store the document
		CacheOperation operation = getOperation(PUT);
		Object result = operation.execute(environment, null, data);
		return (String)result;
	}
	
	/**
	 * Storing a Document through a key
	 * 
	 * @param key user sepecified key
	 * @param data - Document that needs to be stored
	 * @return key Document Key
	 * @throws Exception 
	 */
	public String storeUsingKey(String key, String data) throws Exception {
		// Try to store the document
		CacheOperation operation = getOperation(PUT);
		Object result = operation.execute(environment, key, data);
		return (String)result;
	}

	/**
	 * Storing a Document through a key
	 * 
	 * @param key user sepecified key
	 * @param data - Document that needs to be stored
	 * @return key Document Key
	 * @throws Exception 
	 */
	public String storeAsBytesUsingKey(String key, byte[] data) throws Exception {
		// Try to store the document
		CacheOperation operation = getOperation(PUT);
		Object result = operation.execute(environment, key, data);
		return (String)result;
	}
	
	/**
	 * Remove a Document from the Cache
	 * 
	 * @param key Document Key
	 * @throws Exception 
	 */
	public void removeCacheEntry(String key) throws Exception {
		// Try to remove the document
		CacheOperation operation = getOperation(DELETE);
		operation.execute(environment, key, null);
	}	
	
	/**
	 * Invoke a Javascript 
	 * The compiled script is kept in the internal cache, so repeated calls
	 * with the same script do not compile it again.
	 * 
	 * @param JS JavaScript
	 * @param data input data
	 * @throws Exception
	 */
	public void javascriptOperation(String JS, byte[] data) throws Exception {
		// Try to evaluate the Javascript
		CacheOperation operation = getOperation(JAVASCRIPT);
		operation.execute(environment, JS, data);
	}

	
	private Object getRequiredType(@SuppressWarnings("rawtypes") Class paramClass, Object value) {
	    Object result = value;
	    if (paramClass == String.class) {
		    if ((value != null) && (value.getClass().isArray()) && (value.getClass().getComponentType() == byte.class)) {
		    	result = new String((byte[])value);
		    } else if (value!=null) {
		    	result = value.toString();
		    }
	    } else if (paramClass.isArray() && (paramClass.getComponentType() == byte.class)) {
		    if ((value != null) && (value.getClass().isArray()) && (value.getClass().getComponentType() == byte.class)) {
		    	result = value;
		    } else if (value!=null) {
		    	result = value.toString().getBytes();
		    }
	    }
	    return result;
	}
	
	
    
	private void setupJMXManagement(XQInitContext m_initialContext) throws MBeanException
	
	{
		XQParameters m_params = m_initialContext.getParameters();
		String domainName = m_params.getParameter("SonicXQ.DomainName", 1 );
    	String containerName = m_params.getParameter("SonicXQ.ContainerName", 1 );
    	String esbContainerName = m_params.getParameter("SonicXQ.xqContainerName", 1);
    	String serviceName = m_params.getParameter("SonicXQ.ServiceName", 1 );
    	String serviceType = m_params.getParameter("SonicXQ.ServiceType", 1 );
		
		final String jmxDomain = domainName + "." + containerName;
		
		final Map<String, String> properties = new HashMap<String, String>();
		properties.put("esb", esbContainerName);
		properties.put("serviceType", serviceType);		
		properties.put("serviceName", serviceName);
				
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();	
		ObjectName objectName = CacheEngineManagement.register(mbs, cacheEngine, jmxDomain, properties);			
		jmxMetricsHandler.registerMetrics(mbs, objectName, serviceType, serviceName);

		if (componentContext != null) {
			jmxNotificationsHandler = new JMXNotificationsHandler(serviceType, serviceName, componentContext);
			jmxNotificationsHandler.registerNotifications(mbs, objectName);
		}
	}
	
	public void removeAll() throws Exception {
		if (cacheEngine != null)
			cacheEngine.removeAll();
	}
	
	public void resetStatistics() throws Exception {
		if (cacheEngine != null)
			cacheEngine.resetStatistics();
	}
	
	public void forceRefresh() throws Exception {
		if (cacheEngine != null)
			cacheEngine.ensureUptodate();
	}
	
	public void renewResources() throws Exception {
		if (cacheEngine != null)
			cacheEngine.renewResources();
	}

	//Check whether a key exists
	public boolean containsKey(String key) throws Exception {
		CacheKey key1 = new CacheKey(key, CacheOperation.CONTEXT);
		if (cacheEngine != null)
			return cacheEngine.contains(key1);
		return false;
	}
	
	//Remove a key
	public void removeKey(String key) throws Exception {
		CacheKey key1 = new CacheKey(key, CacheOperation.CONTEXT);
		if (cacheEngine != null)
			cacheEngine.remove(key1);
	}

	//List keys
	public Set<CacheKey> listKeys(String filter) throws Exception {
		if (cacheEngine != null)
			return cacheEngine.listKeys(filter);
		return Collections.emptySet();
	}

}
