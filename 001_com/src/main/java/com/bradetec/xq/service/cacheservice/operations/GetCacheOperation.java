/*
 * Looks up one entry in the cache engine and returns its stored value, or null on a miss. The key
 * is resolved as in the delete operation: a cache:key element gives keyID and context, a plain
 * string is the keyID, and the context defaults to CacheOperation.CONTEXT.
 */
package com.bradetec.xq.service.cacheservice.operations;

import com.progress.utilities.cache.engine.CacheEngine;
import com.progress.utilities.cache.engine.CacheEntry;
import com.progress.utilities.cache.engine.CacheKey;
import com.bradetec.xqimpl.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Get Object from the Cache
 */
public class GetCacheOperation implements CacheOperation {

	/*
	 *  (non-Javadoc)
	 * @see com.bradetec.xq.service.cacheservice.operations.CacheOperation#execute(com.bradetec.xq.service.cacheservice.operations.ExecutionEnvironment, java.lang.String, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public Object execute(ExecutionEnvironment environment, String key, Object data)
			throws Exception {
		
		// Retrieving a document		
		List nspaces = new ArrayList();		
		nspaces.add(CacheOperation.NAMESPACE);
		CacheEngine cacheEngine = environment.getCacheEngine();
		
		XMLUtils xutils = new XMLUtils(nspaces, false);
		Object keyID = null;
		Object context = null;
		
		if (key.startsWith("<cache:key")) {
			keyID = xutils.computeXPath(key, "/cache:key/@keyID");
			context = xutils.computeXPath(key, "/cache:key/@context");
		} else {
			keyID = key;
		}
		context = (context == null? CacheOperation.CONTEXT : context);
		CacheKey cacheKey = new CacheKey(keyID.toString(), context.toString());
			
		// Looking up in the cache
		Object output = null;
		CacheEntry retrieved = cacheEngine.get(cacheKey, null);
		// A miss returns null rather than throwing, and CacheService passes that null on as its
		// own result.
		if (retrieved != null) {
			environment.getLog().logDebug("Document Retrieved");
			// The value comes back exactly as it was put, a String or a byte[], and CacheService
			// converts it to the type its caller asked for.
			output = retrieved.getValue();
		}
		return output;
	}

}
