/*
 * Stores a String or byte[] in the cache engine under either the caller's key or a freshly
 * generated UUID key, always in the default CacheService context. It returns the stored entry
 * described as a cache:key XML element. The content type follows the data type and the time to
 * live is the engine default. Replacing an existing key is allowed unless a system property turns
 * it off.
 */
package com.bradetec.xq.service.cacheservice.operations;

import com.progress.utilities.cache.engine.CacheEngine;
import com.progress.utilities.cache.engine.CacheEntry;
import com.progress.utilities.cache.engine.CacheException;
import com.progress.utilities.cache.engine.CacheKey;

import java.util.UUID;

/**
 * Stores Object in the Cache
 */
public class PutCacheOperation implements CacheOperation {

	/**
	 * Read when this instance is constructed, not on each call; CacheService keeps and reuses
	 * operation instances.
	 */
	String allowReplacementProperty = System.getProperty("CacheService.allowReplacement");
	
    /*
     *  (non-Javadoc)
     * @see com.bradetec.xq.service.cacheservice.operations.CacheOperation#execute(com.bradetec.xq.service.cacheservice.operations.ExecutionEnvironment, java.lang.String, java.lang.Object)
     */
    public Object execute(ExecutionEnvironment environment, String key, Object data)
            throws Exception {
        
        // Try to store the document
        CacheKey cachekey = null;
        CacheEntry cacheEntry = null;
        Exception exec = null;
        CacheEngine cacheEngine = environment.getCacheEngine();
        boolean allowReplacement = true;

        if (key != null) {
            cachekey = new CacheKey(key, CacheOperation.CONTEXT);
        } else {
            cachekey = generateUniqueKey(cacheEngine);
        }

        // Only the value "false", in any letter case, turns replacement off; an unset property or
        // any other value keeps the default of true.
        if (allowReplacementProperty != null) {
            if (allowReplacementProperty.equalsIgnoreCase("false")) {
                allowReplacement = false;
            }
        }


        // Anything that is not a String, such as a byte[], is tagged as binary.
        String contentType = "application/octet-stream";
        if (data instanceof String) {
            contentType = "text/plain";
        }
        try {
            cacheEntry = cacheEngine.put(cachekey, data, contentType, cacheEngine.getDefaultTTL(),
                    allowReplacement);
        } catch (CacheException e) {
            exec = e;
            throw new Exception("unable to store the document", e);
        }
        if (exec == null) {
            environment.getLog().logDebug("Document Stored");
        }
        // The returned element, such as <cache:key keyID=... context="CacheService" .../>, can be
        // passed back as the key to the get and delete operations, which parse it.
        return ExecutionEnvironment.cacheEntry2XML(cacheEntry);
    }

    private CacheKey generateUniqueKey(CacheEngine cacheEngine) throws CacheException {
        boolean done = false;
        CacheKey cachekey = null;
        // Draws random UUIDs until one is not already present in the engine; a collision only
        // causes another draw.
        while (!done) {
            String key = UUID.randomUUID().toString();
            cachekey = new CacheKey(key, CacheOperation.CONTEXT);
            done = !cacheEngine.contains(cachekey);   
        }
        return cachekey;
    }

}
