/*
 * Runs the get, delete, put and script operations directly against a cache engine wrapped in an
 * ExecutionEnvironment, with no container. setUp stores v1 under k1 in the service's own context
 * and v2 under k1 in a context named other, so each test can tell which context a key resolved to.
 * Keys are passed either as raw strings or as key XML in the operations' namespace, built by
 * keyXML.
 */
package com.bradetec.xq.service.cacheservice.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Script;

import com.bradetec.xqimpl.util.XQParametersImpl;
import com.bradetec.xqimpl.util.log.XQLogImpl;
import com.progress.utilities.cache.ObjectCache;
import com.progress.utilities.cache.engine.CacheEngine;
import com.progress.utilities.cache.engine.CacheEngineEnvironment;
import com.progress.utilities.cache.engine.CacheKey;

/**
 * The key handling of the get and delete operations, the put operation's replacement rule
 * and the script operation's reuse of a compiled script.
 */
public class CacheOperationsTest
{
    /**
     * The namespace URI that key XML must use for the operations to read it.
     */
    private static final String NS = CacheOperation.NAMESPACE.getNamespaceUri();

    private CacheEngine engine;
    private ExecutionEnvironment env;

    @Before
    public void setUp() throws Exception
    {
        // Each test gets a fresh engine, initialised under the name test with an empty policy.
        engine = new CacheEngine(new CacheEngineEnvironment());
        engine.init("test", "<cache-policy/>", "memory", null);
        // This ObjectCache is the one the script test reads back through env.getCache().
        env = new ExecutionEnvironment(new ObjectCache(10), engine, new XQParametersImpl(), XQLogImpl.getInstance());
        // Both keys have the id k1 and differ only in context, so a lookup that ignored the
        // context could return either value.
        engine.put(new CacheKey("k1", CacheOperation.CONTEXT), "v1", "text/plain", 0, true);
        engine.put(new CacheKey("k1", "other"), "v2", "text/plain", 0, true);
    }

    private static String keyXML(String attributes)
    {
        return "<cache:key xmlns:cache=\"" + NS + "\" " + attributes + "/>";
    }

    @Test
    public void getTakesRawKeyOrKeyXML() throws Exception
    {
        GetCacheOperation get = new GetCacheOperation();
        assertEquals("v1", get.execute(env, "k1", null));
        // With context="other" the key XML reaches v2, while the raw k1 above stays in the
        // service's context.
        assertEquals("v2", get.execute(env, keyXML("keyID=\"k1\" context=\"other\""), null));
        // a key XML without a context is in the service's context
        assertEquals("v1", get.execute(env, keyXML("keyID=\"k1\""), null));
        assertNull(get.execute(env, keyXML("keyID=\"k2\""), null));
    }

    @Test
    public void deleteTakesRawKeyOrKeyXML() throws Exception
    {
        DeleteCacheOperation delete = new DeleteCacheOperation();
        // Deleting the other-context key must leave the service-context k1 in place; the raw k1
        // then removes that one.
        delete.execute(env, keyXML("keyID=\"k1\" context=\"other\""), null);
        assertTrue(engine.contains(new CacheKey("k1", CacheOperation.CONTEXT)));
        assertTrue(!engine.contains(new CacheKey("k1", "other")));
        delete.execute(env, "k1", null);
        assertTrue(!engine.contains(new CacheKey("k1", CacheOperation.CONTEXT)));
    }

    @Test
    public void putReturnsKeyXMLThatGetAccepts() throws Exception
    {
        // With a null key, put creates the id and returns key XML; the byte array is stored as
        // application/octet-stream, and handing that string to get returns both bytes.
        String key = (String) new PutCacheOperation().execute(env, null, new byte[] { 1, 2 });
        assertTrue(key, key.startsWith("<cache:key xmlns:cache=\"" + NS + "\" keyID=\""));
        assertTrue(key, key.contains("content-type=\"application/octet-stream\""));
        byte[] value = (byte[]) new GetCacheOperation().execute(env, key, null);
        assertEquals(2, value.length);
    }

    @Test
    public void putWithoutReplacementRefusesALiveKey() throws Exception
    {
        // The property is cleared in finally right after construction, yet this instance still
        // refuses the second put below, so the test expects the setting to be taken when the
        // operation is made.
        System.setProperty("CacheService.allowReplacement", "false");
        PutCacheOperation put;
        try
        {
            put = new PutCacheOperation();
        }
        finally
        {
            System.clearProperty("CacheService.allowReplacement");
        }
        put.execute(env, "k3", "first");
        try
        {
            put.execute(env, "k3", "second");
            fail("replaced");
        }
        catch (Exception e)
        {
            assertEquals("unable to store the document", e.getMessage());
        }
        // The refused put leaves the first value in place.
        assertEquals("first", new GetCacheOperation().execute(env, "k3", null));
        // allowed by default
        new PutCacheOperation().execute(env, "k3", "third");
        assertEquals("third", new GetCacheOperation().execute(env, "k3", null));
    }

    @Test
    public void scriptIsCompiledOnceAndRunsWithFreshScope() throws Exception
    {
        // Each run adds one to a global count; getting ":1" on both runs shows each starts in a
        // fresh scope where count is undefined, while rule reads the Key and Data the operation
        // supplies.
        String script = "var count = (typeof count == 'undefined' ? 0 : count) + 1;\n"
            + "function rule() { return Key.getContext() + ':' + new java.lang.String(Data) + ':' + count; }";
        JavascriptCacheOperation operation = new JavascriptCacheOperation();
        assertEquals("CacheService:a:1", operation.execute(env, script, "a".getBytes()));
        // The compiled script is cached under its own text; assertSame after the second run shows
        // it was reused, not compiled again.
        Script compiled = (Script) env.getCache().find(script, Script.class);
        assertEquals("CacheService:b:1", operation.execute(env, script, "b".getBytes()));
        assertSame(compiled, env.getCache().find(script, Script.class));
    }
}
