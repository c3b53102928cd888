package com.bradetec.xq.service.cacheservice.operations;

import com.bradetec.xqimpl.util.xml.Namespace;

public interface CacheOperation {

	public static final Namespace NAMESPACE = new Namespace("cache", "http://www.aurea.com/sonicesb/service/CacheService");	

	public static final String CONTEXT = "CacheService";
	
	/**
	 * Generic interface for operations on cache
	 * @param environment
	 * @param key
	 * @param data
	 * @return Result that is always Object; for string will return String and for
	 * binary will return byte[] 
	 * @throws Exception 
	 */
	Object execute(ExecutionEnvironment environment, String key, Object data) throws Exception;
}
