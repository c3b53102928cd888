/*
 * Runs caller-supplied JavaScript with Rhino against the cache. The source is compiled on first
 * use and kept in the environment's object cache, keyed by its text. Each call runs it in a fresh
 * scope that inherits a sealed shared standard scope and exposes Environment, Logger, Key and
 * Data. A separately compiled rule() call then runs in that scope, and its value is converted back
 * to a Java object.
 */
package com.bradetec.xq.service.cacheservice.operations;

import com.progress.utilities.cache.ObjectCache;
import com.progress.utilities.cache.engine.CacheKey;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs a Javascript with the cache environment, key and data exposed to it
 */
public class JavascriptCacheOperation implements CacheOperation {
	
	private static final Logger logger = Logger.getLogger(JavascriptCacheOperation.class);

	/**
	 * Created lazily on the first compile and shared by all calls. It is sealed so scripts cannot
	 * alter the standard objects; per-call names live in the child scope instead.
	 */
	private ScriptableObject globalSharedScope;
	/**
	 * Compiled form of "rule();", set together with the shared scope inside createScript.
	 */
	private Script ruleFunctionCall;
	/* (non-Javadoc)
	 * @see com.bradetec.xq.service.cacheservice.operations.CacheOperation#execute(com.bradetec.xq.service.cacheservice.operations.ExecutionEnvironment, java.lang.String, java.lang.Object)
	 */
	public Object execute(ExecutionEnvironment environment, String jScript,
			Object data) throws Exception {
		
		
		Script script = getScriptInstance(environment, jScript);
		
		Context cx = ContextFactory.getGlobal().enterContext();
		try{
			// The prototype link lets the script find the standard objects, while the four bound
			// names and any top-level variables the script defines stay local to this call.
			Scriptable newScope = cx.newObject(globalSharedScope);
			newScope.setPrototype(globalSharedScope);
			newScope.setParentScope(null);

			// Use global scope object to wrap java object into JS form             
			Object wrappedEnvironment = Context.javaToJS(environment, globalSharedScope);
			// Put the object to javascript scope
			ScriptableObject.putProperty(newScope, "Environment", wrappedEnvironment);
			
			Object wrappedLogger = Context.javaToJS(logger, globalSharedScope);
			// Put the object to javascript scope
			ScriptableObject.putProperty(newScope, "Logger", wrappedLogger);

			// Key is not parsed from anything: it wraps the script text itself with the default
			// context.
			Object wrappedKey = Context.javaToJS(new CacheKey(jScript, CacheOperation.CONTEXT), globalSharedScope);
			ScriptableObject.putProperty(newScope, "Key", wrappedKey);
			
			Object wrappedData = Context.javaToJS(data, globalSharedScope);
			// Put the object to javascript scope
			ScriptableObject.putProperty(newScope, "Data", wrappedData);

			// The script body runs first and must define a rule function; rule() is then called in
			// the same scope, and its return value becomes the result.
			script.exec(cx, newScope);

			Object result = ruleFunctionCall.exec(cx, newScope);

			// Convert returned value
			result = Context.jsToJava(result, Object.class);

			return result;
		}finally {
			// Pairs with enterContext above and runs even when the script throws.
			Context.exit();
		}
	}

	private Script getScriptInstance(ExecutionEnvironment environment, String javascript) throws Exception {
		ObjectCache internalCache = environment.getCache();
		Script script = (Script) internalCache.find(javascript, Script.class);
	
		// On a miss the script is compiled and stored, so a later call with identical text reuses
		// the compiled form.
		if(script == null){
			script = createScript(javascript);
			internalCache.put(javascript, script);
		}
		return script;
	}

	private Script createScript(String javascript) throws Exception {
		// initializing the javascript engine
		Context cx = ContextFactory.getGlobal().enterContext();
		try{
			// Ensures the shared scope and the rule() script are created only once when several
			// calls compile at the same time.
			synchronized (this) {
				if(globalSharedScope == null){
					globalSharedScope = cx.initStandardObjects(null, true);
					globalSharedScope.sealObject();
					ruleFunctionCall = cx.compileString("rule();", "rule();", 1, null);
				}
			}
			return cx.compileString(javascript, "CacheService Javascript", 1, null);
		}finally {
			Context.exit();
		}
	}

}
