/*
 * Bundles the state that CacheService hands to every cache operation: the shared object cache, the
 * cache engine, the service parameters and the log. It also holds two helpers, one that renders a
 * stored entry as a cache:key XML element and one that builds a key with the default context.
 */
package com.bradetec.xq.service.cacheservice.operations;

import com.progress.utilities.cache.ObjectCache;
import com.progress.utilities.cache.engine.CacheEngine;
import com.progress.utilities.cache.engine.CacheEntry;
import com.progress.utilities.cache.engine.CacheKey;
import com.progress.utilities.xml.XMLBuilder;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQParameters;

import java.util.Date;

public class ExecutionEnvironment {

	/**
	 * Shared with CacheService, which keeps operation instances in it keyed by class name;
	 * JavascriptCacheOperation also keeps compiled scripts in it keyed by their source text.
	 */
	private final ObjectCache cache;
	private final XQParameters parameters;
	private final CacheEngine cacheEngine;
	private XQLog log;

	public ExecutionEnvironment(ObjectCache cache, CacheEngine cacheEngine, XQParameters parameters, XQLog xqLog) {
		this.cache = cache;
		this.parameters = parameters;
		this.cacheEngine = cacheEngine;
		log = xqLog;
	}

	public ObjectCache getCache(){
		return cache;
	}

	public XQParameters getParameters(){
		return parameters;
	}

	public CacheEngine getCacheEngine(){
		return cacheEngine;
	}
	
	/**
	 * Helper function that describes a cache entry as an XML element
	 * 
	 * @param cacheEntry
	 * @return <cache:key keyID="" context="" update-check-id="" content-type=""
	 * expiration-timestamp="" time="" expiration-time=""/>
	 * @throws Exception
	 */
	public static Object cacheEntry2XML(CacheEntry cacheEntry) throws Exception {
		
		XMLBuilder builder = new XMLBuilder();
		builder.setDefaultNamespace(CacheOperation.NAMESPACE.getNamespaceUri());
		builder.setDefaultPrefix(CacheOperation.NAMESPACE.getPrefix());
		builder.push("key");
		// The context attribute is written only when the key has one, and readers such as the get
		// and delete operations fall back to the default context when it is missing.
		builder.attribute("keyID", cacheEntry.getKey().getValue());
		if (null != cacheEntry.getKey().getContext()) {
			builder.attribute("context", cacheEntry.getKey().getContext());
		}
		builder.attribute("update-check-id", cacheEntry.getUpdateCheckId());
		builder.attribute("content-type", cacheEntry.getContentType());
		// An expiration time of 0 means the entry never expires. expiration-timestamp keeps the
		// raw number, while expiration-time shows "never" for 0 or the formatted Date otherwise.
		long expirationTimestamp = cacheEntry.getExpirationTime();
		builder.attribute("expiration-timestamp", expirationTimestamp + "");
		builder.attribute("time", new Date(cacheEntry.getCreationTime()) + "");
		builder.attribute("expiration-time", (expirationTimestamp == 0 ? "never" : new Date(
				cacheEntry.getExpirationTime())) + "");
		builder.close();
		
		return builder.toString();		
	}



	public XQLog getLog() {
		return log;
	}

	/**
	 * A null context becomes CacheOperation.CONTEXT, the same default the get and delete
	 * operations apply to keys they parse.
	 */
	public CacheKey createKey(String key, String context) {
		context = (context == null? CacheOperation.CONTEXT : context);
		return new CacheKey(key, context);
	}

}
