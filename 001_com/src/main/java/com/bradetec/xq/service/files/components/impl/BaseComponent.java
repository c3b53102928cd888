/*
 * Abstract base for components that wraps the subclass hooks doInitProcess, doRunProcess and
 * doCleanupProcess in init, run and cleanup calls. Each call fires a started event to every
 * registered listener before its hook and a completed event after it. Token matching decides
 * whether a run token is accepted as is or through an IAdaptableClass adapter. An abort flag,
 * guarded by its own lock, lets another thread ask a running hook to stop, and initComponent is
 * the only shown method that clears it. Log calls go to an optional handler.
 */
package com.bradetec.xq.service.files.components.impl;

import com.bradetec.xq.service.files.components.ComponentEvent;
import com.bradetec.xq.service.files.components.IAdaptableClass;
import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentCallback;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentListener;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.util.ILogHandler;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class BaseComponent implements IComponent 
{

    /**
     * Default accepted token classes. The null entry makes a null token acceptable, and
     * IComponentToken matches every non-null token, so getUnderstoodRunToken returns any token
     * unchanged.
     */
    protected static final Class[] UNDERSTANDS_ALL_RUN_TOKENS = new Class[] {
        null,
        IComponentToken.class
    };
    protected String componentId;

    /**
     * Receives every lifecycle event. The set is built by createListenersSet during construction.
     */
    protected Set listeners = null;
    protected IComponentCallback callbackObject;
    protected IComponentConfiguration configuration;
    protected Map propertiesCache;
    /**
     * Lock guarding isAbortRequested, so a flag set by abort() on one thread is seen by a hook
     * polling it on another.
     */
    protected Object abortLock;
    protected boolean isAbortRequested;
    protected ILogHandler logHandler = null;
    

    public BaseComponent() {
        construct();
    }
    
    /**
     * The callback is set before construct runs, and construct leaves callbackObject untouched.
     */
    public BaseComponent(IComponentCallback callbackObject) {
        setCallbackObject(callbackObject);
        construct();
    }
    
    /**
     * Called from both constructors, so a subclass override runs before the subclass's own
     * constructor body. Without super.construct() the listener set stays null and
     * fireComponentEvent throws a NullPointerException.
     */
    protected void construct()
    {
        abortLock = new Object();
        setAbortRequested(false);
        listeners = createListenersSet();
        componentId = "UNDEFINED_ID";
        // Keys are ordered and matched by their toString text, so two different key objects with
        // the same string form share one entry.
        this.propertiesCache = new TreeMap(new Comparator(){
            public int compare(Object o1, Object o2) {
                String s1 = o1.toString();
                String s2 = o2.toString();
                return s1.compareTo(s2);
            }
        });
    }
    
    /**
     * Entries are tried in array order. For each entry, a direct isAssignableFrom match returns
     * the token unchanged; otherwise an IAdaptableClass token is asked for an adapter to that
     * class, and an IComponentToken result is returned. With {null, IComponentToken.class}, an
     * adaptable token sets hadNull at index 0, then matches directly at index 1 and is returned as
     * is.
     */
    public static IComponentToken getUnderstoodRunTokenStatic(IComponentToken origToken, Class[] understoodTokens)
    {
        // A null or empty array yields null before the token is looked at.
        if (null == understoodTokens) return null;
        if (understoodTokens.length <= 0) return null;
        
        if (null == origToken) {
            // a null token yields null only when the array holds a null entry,
            // otherwise a "not understandable" object is returned
            for (int i=0; i<understoodTokens.length; i++) {
                if (null == understoodTokens[i]) return null;
            }
            return IComponentToken.NOT_UNDERSTANDABLE_TOKEN;
        }
        
        Object tokenRet = null;
        boolean hadNull = false;
        for (int i=0; i<understoodTokens.length; i++) {
            if (null != understoodTokens[i] && understoodTokens[i].isAssignableFrom(origToken.getClass())) {
                return origToken;
            } else if (origToken instanceof IAdaptableClass) {
                // if we had a "null" Class in the array, don't bother checking for it
                if (null == understoodTokens[i]) {
                    hadNull = true;
                } else {
                    Object adapted = ((IAdaptableClass) origToken).getAdapter(understoodTokens[i]);
                    if (adapted instanceof IComponentToken) {
                        return (IComponentToken) adapted;
                    }
                } 
            }
        }
        // hadNull is only set for adaptable tokens. A plain token that matched nothing gets
        // NOT_UNDERSTANDABLE_TOKEN even when the array has a null entry.
        if (hadNull) {
            return null;
        } else {
            return IComponentToken.NOT_UNDERSTANDABLE_TOKEN;
        }
    }
        
    protected abstract void doInitProcess(IComponentConfiguration config);
    protected abstract void doRunProcess(IComponentToken token);
    protected abstract void doCleanupProcess();
    
    /**
     * Final, so the event bracket around the hook always runs. Any earlier abort request is
     * cleared first. config is passed to doInitProcess only and is not stored in the configuration
     * field here. If the hook throws, INIT_COMPLETED is not fired.
     */
    public final void initComponent(IComponentConfiguration config) 
    {
        setAbortRequested(false);
        fireComponentEvent(new ComponentEvent(ComponentEvent.EVENT_ID_INIT_STARTED, this));
        doInitProcess(config);
        fireComponentEvent(new ComponentEvent(ComponentEvent.EVENT_ID_INIT_COMPLETED, this));
    }
    
    /**
     * Unlike initComponent, this does not clear the abort flag, so an abort requested earlier is
     * still visible to doRunProcess. An exception from the hook skips RUN_COMPLETED.
     */
    public final void runComponent(IComponentToken compToken)
    {
        fireComponentEvent(new ComponentEvent(ComponentEvent.EVENT_ID_RUN_STARTED, this));
        doRunProcess(compToken);
        fireComponentEvent(new ComponentEvent(ComponentEvent.EVENT_ID_RUN_COMPLETED, this));
    }
    
    /**
     * Not final, so a subclass may replace the started/completed bracket around doCleanupProcess.
     */
    public void cleanupComponentRun()
    {
        fireComponentEvent(new ComponentEvent(ComponentEvent.EVENT_ID_CLEANUP_STARTED, this));
        doCleanupProcess();
        fireComponentEvent(new ComponentEvent(ComponentEvent.EVENT_ID_CLEANUP_COMPLETED, this));
    }
            
    /**
     * Reads getUnderstoodRunTokenClasses, so a subclass changes which tokens it accepts by
     * overriding that method.
     */
    public IComponentToken getUnderstoodRunToken(IComponentToken tokenToBeUnderstood)
    {
        return getUnderstoodRunTokenStatic(tokenToBeUnderstood, getUnderstoodRunTokenClasses());
    }
    
    /**
     * Hook for the listener collection. A HashSet ignores duplicate registrations and fires events
     * in no fixed order.
     */
    protected Set createListenersSet() {
        return new HashSet();
    }

    public void addComponentListener(IComponentListener listener) {
        listeners.add(listener);
    }

    public void removeComponentListener(IComponentListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread in set iteration order. A listener that adds or removes
     * listeners during the call makes the HashSet iterator throw ConcurrentModificationException.
     */
    public void fireComponentEvent(ComponentEvent event) {
        for (Iterator itr = listeners.iterator(); itr.hasNext();) {
            IComponentListener listener = (IComponentListener) itr.next();
            listener.fileProcessEventOccurred(event);
        }
    }
    
    public void setCallbackObject(IComponentCallback callbackObject) {
        this.callbackObject = callbackObject;
    }

    public IComponentCallback getCallbackObject() {
        return callbackObject;
    }

    public IComponentConfiguration getConfiguration()
    {
        return configuration;
    }
    
    public void setConfiguration(IComponentConfiguration config) {
        configuration = config;
    }

    public String getComponentId()
    {
        return componentId;
    }

    public void setComponentId(String componentId)
    {
        this.componentId = componentId;
    }
    
    public Class[] getUnderstoodRunTokenClasses()
    {
        return UNDERSTANDS_ALL_RUN_TOKENS;
    }
    
    public Map getPropertiesCache()
    {
        return propertiesCache;
    }
    
    /**
     * Only sets the flag. The running hook has to poll isAbortRequested and stop on its own.
     */
    public void abort()
    {
        setAbortRequested(true);
    }

    protected boolean isAbortRequested() {
        synchronized (abortLock) {
            return isAbortRequested;
        }
    }

    protected void setAbortRequested(boolean abort) {
        synchronized (abortLock) {
            this.isAbortRequested = abort;
        }
    }
    
    /**
     * Each log method does nothing until setLogHandler supplies a handler.
     */
    public void logDebug(String debugMsg)
    {
        if (null != logHandler) logHandler.logDebug(debugMsg);
    }
    public void logInformation(String infoMsg)
    {
        if (null != logHandler) logHandler.logInformation(infoMsg);
    }
    public void logWarning(String warningMsg)
    {
        if (null != logHandler) logHandler.logWarning(warningMsg);
    }
    public void logError(String errorMsg)
    {
        if (null != logHandler) logHandler.logError(errorMsg);
    }
    
    public void setLogHandler(ILogHandler handler)
    {
        logHandler = handler;
    }

}
