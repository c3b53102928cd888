/*
 * Removes one entry from the cache engine. The key is either a plain key string or a cache:key XML
 * element, such as the one the put operation returns. For the element, keyID and context are read
 * with XPath, and the context defaults to CacheOperation.CONTEXT. Any CacheException becomes a
 * plain Exception.
 */
package com.bradetec.xq.service.cacheservice.operations;

import com.progress.utilities.cache.engine.CacheEngine;
import com.progress.utilities.cache.engine.CacheException;
import com.progress.utilities.cache.engine.CacheKey;
import com.bradetec.xqimpl.util.xml.Namespace;
import com.bradetec.xqimpl.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes Object from the Cache
 */
public class DeleteCacheOperation implements CacheOperation {

	/*
	 *  (non-Javadoc)
	 * @see com.bradetec.xq.service.cacheservice.operations.CacheOperation#execute(com.bradetec.xq.service.cacheservice.operations.ExecutionEnvironment, java.lang.String, java.lang.Object)
	 */
	public Object execute(ExecutionEnvironment environment, String key, Object data)
			throws Exception {
		
		// Remove the document
		Exception exec = null;
		List<Namespace> nspaces = new ArrayList<Namespace>();	
		nspaces.add(CacheOperation.NAMESPACE);
		CacheEngine cacheEngine = environment.getCacheEngine();

		XMLUtils xutils = new XMLUtils(nspaces, false);
		Object keyID = null;
		Object context = null;

		// The key must be non-null. A key that starts with <cache:key is treated as the element
		// built by cacheEntry2XML, and both attributes are read in the cache namespace. Any other
		// string is used as the keyID as it stands.
		if (key.startsWith("<cache:key")) {
			keyID = xutils.computeXPath(key, "/cache:key/@keyID");
			context = xutils.computeXPath(key, "/cache:key/@context");
		} else {
			keyID = key;
		}
		// A plain key, or an element without a context attribute, gets the default context, so
		// "abc" becomes the key ("abc", "CacheService").
		context = (context == null? CacheOperation.CONTEXT : context);
		CacheKey cacheKey = new CacheKey(keyID.toString(), context.toString()); 

		try {
			cacheEngine.remove(cacheKey);
		} catch (CacheException e) {
			exec = e;
			throw new Exception(e);
		}
		if (exec == null) {
			environment.getLog().logDebug("Document Removed");
		}
		return null;
	}

}
