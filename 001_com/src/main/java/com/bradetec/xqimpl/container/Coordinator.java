/*
 * Coordinator is a process-wide registry that connects temporary-destination endpoint
 * registrations to a single correlation service listener. Registrations created before any
 * listener is attached wait in a list, and `registerListener` replays them. Later registrations go
 * straight to the listener. Each Registration keeps a synchronized map from correlation id to its
 * listener, and doubles as the timeout manager for that map. A timed listener gets a task on one
 * shared daemon Timer, and the task calls `onTimeout` unless it is cancelled or reset first.
 */
package com.bradetec.xqimpl.container;

import com.bradetec.xq.XQEndpointCreationException;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.config.XQEndpointConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Coordinator
{
   
    /**
     * Created eagerly when the class initializes, so `getInstance` only returns this field and
     * every caller shares one instance.
     */
    private static Coordinator ref = new Coordinator();
    /**
     * At most one listener at a time. Null means none is attached and new registrations are
     * queued.
     */
    private ICorrelationService m_listener;
    /**
     * Holds Registration objects created while no listener was attached, kept in creation order
     * for replay.
     */
    private List m_EPRegistrations = new ArrayList();
    
	
    private Coordinator()
	{
	}
	
	public static synchronized  Coordinator getInstance()
	{
		return ref;
	}
    
    /**
     * A second listener is rejected before any state changes. The listener is stored before the
     * replay, so if `registerEndpoint` throws partway through, the listener stays attached and
     * only the earlier queued registrations have reached it.
     */
    public synchronized void registerListener(ICorrelationService listener) throws XQEndpointCreationException
    {
        if (m_listener != null) throw new IllegalArgumentException("Only one listener supported at this time");
        m_listener = listener;
        for (Iterator iter = m_EPRegistrations.iterator(); iter.hasNext();)
        {
            IRegistrationSPI regEp = (IRegistrationSPI)iter.next();
            listener.registerEndpoint(regEp);
        }
    }
    
    /**
     * Only the listener currently attached may detach. Once detached, new registrations queue
     * again until another listener registers.
     */
    public synchronized void unRegisterListener(ICorrelationService listener)
    {
        if (!m_listener.equals(listener)) throw new IllegalArgumentException("registering a listner which is not the current one.");
        m_listener = null;
    }
    
    /**
     * Wraps the config in an endpoint that has no uncorrelated handler and no correlation field.
     */
    public synchronized IRegistration registerTmpDestination(XQEndpointConfig config) throws XQServiceException, XQEndpointCreationException
	{
        return registerTmpDestination(new ICorrelationService.RegisteredEndpoint(config));
	}
	
	/**
	 * Synchronized on the coordinator, so the null check and the queue-or-forward choice cannot
	 * interleave with `registerListener` swapping the listener.
	 */
	public synchronized IRegistration registerTmpDestination(ICorrelationService.RegisteredEndpoint rep) throws XQEndpointCreationException
	{
        Registration reg = new Registration(rep);
        if (m_listener != null)
        {
            m_listener.registerEndpoint(reg);
        }else {
            m_EPRegistrations.add(reg);
        }
		return reg;
	}
	
	
    /**
     * One scheduled timeout for a single correlation id. It keeps the registration, id and
     * listener so `resetTimeout` can build an identical replacement task.
     */
    static class RegistrationTimeout extends TimerTask
    {
        private final Registration registration;
        private final Object jmsCorrID;
        private final ICorrelatedTimedListener listener;
        /**
         * Volatile because the timer thread writes it and `resetTimeout` reads it on a caller's
         * thread.
         */
        private volatile boolean hasRun = false;
        
        public RegistrationTimeout(Registration reg, Object jmsCorrID, ICorrelatedTimedListener listener)
        {
            this.registration = reg;
            this.jmsCorrID = jmsCorrID;
            this.listener = listener;
        }
        
        public void run()
        {
            // Set before the callback, so a reset made while or after `onTimeout` runs sees the
            // task as spent and does not reschedule it.
            hasRun = true;
            try
            {
                listener.onTimeout(registration, jmsCorrID);
            }
            catch (RuntimeException e)
            {
                // keep the shared timer thread alive for the other pending timeouts
                e.printStackTrace();
            }
        }
        
    }
	
    /**
     * Pairs a correlated listener with its pending timeout task. The timeout is null for untimed
     * listeners and for timed ones whose timeout is not positive. `resetTimeout` replaces it in
     * place.
     */
    static class ListenerInfo
    {
        ICorrelatedListener listener;
        RegistrationTimeout timeout;
                
        public ListenerInfo(ICorrelatedListener listener, RegistrationTimeout timeout)
        {
            this.listener = listener;
            this.timeout = timeout;
        }
    }
    
    /**
     * Per-endpoint correlation table. `getTimeoutManager` returns the registration itself, so the
     * timeout calls check they were given this same object.
     */
    protected static class Registration implements IRegistrationSPI, ICorrelationTimeoutMgmt
	{
		private final ICorrelationService.RegisteredEndpoint regEndpoint;
		private Map listenerForCorrelation = Collections.synchronizedMap(new HashMap());
        /**
         * Static, so every registration shares one timer thread. Passing true makes it a daemon
         * thread that does not keep the JVM alive.
         */
        static Timer timeoutTimer = new Timer(true);
		
		public Registration(ICorrelationService.RegisteredEndpoint rep)
		{
			this.regEndpoint = rep;
		}
		
        /**
         * A correlation id already in the map is rejected. For a timed listener the timeout is
         * scheduled before the entry is stored.
         */
        public void registerMessageHandler(Object jmsCorrID, ICorrelatedListener listener)
		{
			if (listenerForCorrelation.containsKey(jmsCorrID))
				throw new IllegalArgumentException(new StringBuffer().append("Duplicate value for correation id:").append(jmsCorrID).toString());
            ListenerInfo info = null;
			if (listener instanceof ICorrelatedTimedListener)
            {
                info = addTimedListener(this, jmsCorrID, (ICorrelatedTimedListener)listener);
            }else {
                info = new ListenerInfo(listener, null);
            }
            listenerForCorrelation.put(jmsCorrID, info);
		}
		
		/**
		 * Removing the entry also cancels any pending timeout, so `onTimeout` is not called for a
		 * handler that has been unregistered. An unknown id throws.
		 */
		public void unRegisterMessageHandler(Object jmsCorrID)
		{
			ListenerInfo info = (ListenerInfo)listenerForCorrelation.remove(jmsCorrID);
			if (info == null) throw new IllegalArgumentException(new StringBuffer().append("No listener registered for id:").append(jmsCorrID).toString());
            if (info.timeout != null)
                info.timeout.cancel();
		}
		
		
		public ICorrelationService.RegisteredEndpoint getEndpoint()
		{
			return regEndpoint;
		}
		
		/**
		 * Returns null both for an unknown id and, through the same path, after the id has been
		 * unregistered.
		 */
		public ICorrelatedListener getListenerForCorrId(Object jmsCorrID)
		{
			ListenerInfo info = (ListenerInfo)listenerForCorrelation.get(jmsCorrID);
			if (info == null) return null;
			return info.listener;
		}

        public ICorrelationTimeoutMgmt getTimeoutManager()
        {
            return this;
        }
        
        /**
         * Registration does not override `equals`, so this is an identity check against this
         * registration. The method returns false for an unknown id and throws for an entry with no
         * timeout. Otherwise it returns `TimerTask.cancel`, which is true only if a pending run
         * was stopped.
         */
        public boolean cancelTimeout(IRegistration reg, Object corrId)
        {
            if (!equals(reg)) throw new IllegalArgumentException("canceling timeout on wrong registration");
            ListenerInfo info = (ListenerInfo)listenerForCorrelation.get(corrId);
            if (info == null) return false;
            if (info.timeout == null) throw new IllegalArgumentException("Attempt to cancle timeout which never existed");
            return info.timeout.cancel();
        }
        
        /**
         * The result is true only when the pending task could not be cancelled. Trace: after
         * `cancelTimeout`, `hasRun` is false and `cancel()` returns false, so this returns true
         * without rescheduling. For a live task, `cancel()` returns true, a new task is scheduled
         * `timeout` ms ahead, and this returns false. Once the task has run, nothing happens and
         * false is returned.
         */
        public boolean resetTimeout(IRegistration reg, Object corrId, long timeout)
        {
            if (!equals(reg)) throw new IllegalArgumentException("reseting timeout on wrong registration");
            ListenerInfo info = (ListenerInfo)listenerForCorrelation.get(corrId);
            if (info == null || info.timeout == null) throw new IllegalArgumentException("Attempt to reset invalid timeout");
            boolean cancel = false;
            RegistrationTimeout regTimeout = info.timeout;
            if (!regTimeout.hasRun)
            {
                cancel = !regTimeout.cancel();
                if (!cancel)
                {
                    // a cancelled TimerTask cannot be scheduled again, so a fresh one replaces it
                    regTimeout = new RegistrationTimeout(regTimeout.registration, regTimeout.jmsCorrID, regTimeout.listener);
                    info.timeout = regTimeout;
                    timeoutTimer.schedule(regTimeout, timeout);
                }
            }
            return cancel;
        }
        
        /**
         * The delay comes from the listener and is in milliseconds. For example, 5000 schedules
         * `onTimeout` five seconds later, while 0 or a negative value stores the listener with no
         * task, and a later `cancelTimeout` or `resetTimeout` on it throws.
         */
        ListenerInfo addTimedListener(IRegistration reg, Object jmsCorrID, ICorrelatedTimedListener listener)
        {
            long timeout = listener.getTimeout();
            RegistrationTimeout regTimeout = null;
            if (timeout > 0 )
                regTimeout = new RegistrationTimeout(this, jmsCorrID, listener);
            ListenerInfo info = new ListenerInfo(listener, regTimeout);
            if (regTimeout != null)
                timeoutTimer.schedule(regTimeout,  timeout);
            return info;            
        }
	}        
}
