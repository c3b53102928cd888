/*
 * Runs message processing on a background thread that is fed by a synchronized queue of envelopes.
 * runHandler marks the handler running and starts a thread on a reusable runnable;
 * addEnvelopeForProcessing appends entries, which the thread takes in order, copying each envelope
 * and context into the inherited currentEnvelope and serviceContext fields before calling
 * processCurrentEnvelope. The thread stops after a last-or-only entry, on a cancel request, or
 * when the queue has stayed empty longer than the timeout, and then fires one matching exit event.
 * The running and cancel flags are shared between caller threads and the run thread, each guarded
 * by its own lock object. resetHandler cancels and waits, then clears the queue, thread and group
 * ID so the handler can take a new group.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.components.IComponent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A threaded version of MessageRequestHandler
 *
 */

public class MessageRequestHandlerThreaded extends MessageRequestHandler implements IMessageRequestHandlerThreaded
{    
    protected static final IDestinationAddress[]    EMPTY_DESTINATIONS_ARRAY                                     = new IDestinationAddress[0];
    /**
     * Only used by the no-argument DefaultProcessingRunnable constructor; runHandler always calls
     * setTimeout before starting a thread, so the value passed to runHandler is the one that
     * applies.
     */
    protected static final int                      DEFAULT_WAIT_FOR_ENVELOPES_TIMEOUT_SECONDS                   = 0;
    
    protected List                                  listeners;
    
    /**
     * Read by runHandler and the shell from caller threads and written by the run thread; all
     * access goes through the two methods below, which lock lockIsRunning.
     */
    protected volatile boolean                      runningAndAvailableForEnvelopeProcessing            = false;
    protected Object                                lockIsRunning;
    
    /**
     * Set by cancelCurrentRun on a caller thread, polled by the run thread once per loop cycle and
     * cleared by that thread when it exits.
     */
    protected volatile boolean                      cancelRunRequested                                  = false;
    protected Object                                lockCancelRunRequested;
    
    //---------------------------------------------------------------------------------------------------------

    protected Thread                                processingThread;
    /**
     * One runnable is kept and reused for every run; only its timeout changes between runs.
     */
    protected IProcessingRunnable                   processingRunnable;
    
    /**
     * Synchronized list used as a FIFO: callers append at the end and the run thread removes index
     * 0.
     */
    protected List                                  envelopesQueue;
    
    // Every item on the queue will be of this type
    public class EnvelopeQueueEntry
    {
        /**
         * Each entry keeps its own service context, so an envelope added later in a group is
         * processed with the context it arrived with.
         */
        protected XQEnvelope     envelope;
        /**
         * True ends the run thread once this entry has been processed.
         */
        protected boolean        isLastOrOnly;
        protected XQServiceContext serviceContext;
        
        public EnvelopeQueueEntry(XQEnvelope env, XQServiceContext context, boolean lastOrOnlyMessage)
        {
            envelope = env;
            isLastOrOnly = lastOrOnlyMessage;
            serviceContext = context;
        }
        
        public XQEnvelope getEnvelope()
        {
            return envelope;
        }
        
        public boolean isLastOrOnly()
        {
            return isLastOrOnly;
        }
        
        public XQServiceContext getServiceContext()
        {
            return serviceContext;
        }        
    }
    
    
    /**
     * setTimeout takes seconds; runHandler calls it before every thread start.
     */
    public interface IProcessingRunnable extends Runnable
    {
        public void setTimeout(long timeoutSeconds);
    }
    
    //---------------------------------------------------------------------------------------------------------
    protected String messageGroupIdToProcess;
    //---------------------------------------------------------------------------------------------------------

    public MessageRequestHandlerThreaded()
    {
        super();
    }

    //---------------------------------------------------------------------------------------------------------

    public MessageRequestHandlerThreaded(XQLog log)
    {
        super(log);
    }

    //---------------------------------------------------------------------------------------------------------

    protected void construct()
    {
        super.construct();
                
        // Both locks are plain monitors used only by the synchronized getters and setters for the
        // two flags.
        lockIsRunning = new Object();
        lockCancelRunRequested = new Object();
        
        cancelRunRequested = false;    
        // synchronizedList makes single calls such as add, isEmpty and remove(0) atomic across the
        // caller and run threads.
        envelopesQueue = Collections.synchronizedList(new LinkedList());        
        setRunningAndAvailableForEnvelopeProcessing(false);
        // Created here so getProcessingRunnable normally finds it ready; that method still creates
        // one if this is null.
        processingRunnable = createProcessingRunnable();
    }

    //---------------------------------------------------------------------------------------------------------
    
    protected IProcessingRunnable createProcessingRunnable()
    {
        return new DefaultProcessingRunnable();
    }

    //---------------------------------------------------------------------------------------------------------
    
    protected class DefaultProcessingRunnable implements IProcessingRunnable
    {   
        /**
         * Milliseconds; a negative value turns off the empty-queue timeout.
         */
        protected long timeout;
        
        public DefaultProcessingRunnable()
        {                                   
            // With the default of 0 seconds this is 0 ms, meaning the loop would end on the first
            // empty-queue check after any time has passed.
            timeout = 1000 * getDefaultTimeoutSecondsWaitForEnvelopes();            
        }
        
        //--------------
        
        public DefaultProcessingRunnable(int timeoutSeconds)
        {                                   
            timeout = 1000 * timeoutSeconds;            
        }

        //--------------
        
        public void setTimeout(long timeoutSeconds)
        {                       
            // long arithmetic keeps large second counts from overflowing int; runHandler(-1) gives
            // -1000 ms, which turns the timeout off.
            timeout = 1000L * timeoutSeconds;
        }        
        //--------------
        
        protected void doWait(long timeoutMillis)
        {
            logDebug(new StringBuffer()
                    .append("P_THREAD: About to wait ")
                    .append(timeoutMillis)
                    .append(" milliseconds")
                    .toString());

            try {
                Thread.sleep(timeoutMillis);
            } catch (InterruptedException e) {
                // Don't care
            }
        
            logDebug(new StringBuffer()
                    .append("P_THREAD: done waiting ")
                    .append(timeoutMillis)
                    .append(" milliseconds")
                    .toString());
        }
        
        public void run()
        {
            logDebug("P_THREAD: Started run method in thread");
            
            logDebug("P_THREAD: About to call setRunningAndAvailableForEnvelopeProcessing(true);");
            // runHandler also sets this before starting the thread, so a second thread is not
            // started in the meantime.
            setRunningAndAvailableForEnvelopeProcessing(true);
            logDebug("P_THREAD: Done with call setRunningAndAvailableForEnvelopeProcessing(true);");

            // A negative timeout disables timeout checking
            final boolean useTimeoutWaiting = timeout >= 0;
            
            // Used as the loop's end flag, not only for failures: it becomes true after a
            // last-or-only entry or a timeout.
            boolean processFailed = false;

            // Start of the current wait, used to detect when a timeout should occur in the loop below
            long timeoutStartTime = System.currentTimeMillis();    
            
            EnvelopeQueueEntry currentEnvelopeEntry = null;    
            boolean canceledRun = false;
            boolean timedOut = false;

            logDebug("P_THREAD: About to start processing while loop");

            while (!processFailed) {

                logDebug("P_THREAD: Starting while cycle");

                // Cancellation is checked only at the top of a cycle, so a request made during
                // processCurrentEnvelope takes effect after that envelope unless the aborted
                // component ends it sooner.
                if (!isCancelRunRequested()) {
                  
                    if (!envelopesQueue.isEmpty()) {
                        logDebug("P_THREAD: envelopesQueue is NOT empty");
                        
                        // Only the run thread removes entries while it runs, so the list cannot
                        // become empty between the isEmpty check and remove(0).
                        currentEnvelopeEntry = (EnvelopeQueueEntry) envelopesQueue.remove(0);
                        currentEnvelope = currentEnvelopeEntry.getEnvelope();
                        serviceContext = currentEnvelopeEntry.getServiceContext();
                        // processFailed indicates "done" after processing happens, so it can be used
                        // as a flag to also end the while loop(run method)
                        processFailed = currentEnvelopeEntry.isLastOrOnly();
                        currentEnvelopeIsLastOrOnly = processFailed;
                        
                        if (processFailed) {
                            logDebug("P_THREAD: Last or only envelope, will exit after processing envelope");
                            
                            logDebug("P_THREAD: About to call setRunningAndAvailableForEnvelopeProcessing(false);");
                            // Cleared before the last envelope is processed, so a runHandler call
                            // arriving meanwhile does not return early; it joins this thread and
                            // then starts a fresh one.
                            setRunningAndAvailableForEnvelopeProcessing(false);
                            logDebug("P_THREAD: Done call setRunningAndAvailableForEnvelopeProcessing(false);");
                        }
                        
                        logDebug("P_THREAD: About to call processCurrentEnvelope()");
                        
                        // The result is only logged; a failed envelope neither stops the loop nor
                        // changes which exit event is fired.
                        if (processCurrentEnvelope()) {
                            logDebug("P_THREAD: Returned SUCCESS from call processCurrentEnvelope()");
                        } else {
                            logDebug("P_THREAD: Returned FAILURE from call processCurrentEnvelope()");
                        }
                                    
                        // Reset the timer at end of processing the envelope
                        timeoutStartTime = System.currentTimeMillis();
                        
                    } else {
                        logDebug("P_THREAD: envelopesQueue is EMPTY");
                        // Current list is empty, so if no envelopes get added, exit the loop
                        // once the timeout has elapsed
                        if (useTimeoutWaiting) {
                            logDebug("P_THREAD: Checking is timeout has elapsed");
                            
                            // Example: with timeout 5000 ms and the last envelope finished at time
                            // T, the loop ends on the first empty check after T + 5000; with 0 ms
                            // it ends as soon as at least 1 ms has passed.
                            long elapsedTime = System.currentTimeMillis() - timeoutStartTime;
                            
                            if (elapsedTime > timeout) {  
                                logDebug("P_THREAD: Timeout elapsed, setting flag to exit while loop");
                                
                                setRunningAndAvailableForEnvelopeProcessing(false);
                                processFailed = true;                    
                                timedOut = true;
                                                    
                            } else {
                                logDebug("P_THREAD: Timeout has not elapset yet, keep waiting");
                            }
                        } else {
                            // With the timeout off, the loop keeps cycling until a last-or-only
                            // entry arrives or a cancel is requested.
                            logDebug("P_THREAD: No timeout, keep waiting");                   
                        }
                    }                
                } else {
                    logDebug("P_THREAD: Cancel requested");
                    
                    logDebug("P_THREAD: About to call setRunningAndAvailableForEnvelopeProcessing(false);");
                    // Marked unavailable before doCancelRun runs, so runHandler and the shell stop
                    // treating this handler as accepting envelopes.
                    setRunningAndAvailableForEnvelopeProcessing(false);
                    logDebug("P_THREAD: Done with call setRunningAndAvailableForEnvelopeProcessing(false);");
                    
                    logDebug("P_THREAD: About to call doCancelRun();");
                    doCancelRun();
                    logDebug("P_THREAD: Done with call doCancelRun();");

                    canceledRun = true;

                    logDebug("P_THREAD: About to exit while loop");
                    // Leaves the loop directly; any entries still queued stay in the list until
                    // resetHandler clears it.
                    break;
                }
                
                logDebug("P_THREAD: Ended while cycle");
                
            }
                    
            logDebug("P_THREAD: Exited processing while loop");
            logDebug("P_THREAD: About to call setCancelRunRequested(false);");
            // Cleared on every exit so the next run does not stop on its first cycle.
            setCancelRunRequested(false);
            logDebug("P_THREAD: Done with call setCancelRunRequested(false);");
            
            // A cancel takes priority over a timeout, and the last-message event is fired only
            // when neither happened.
            if (canceledRun) {
                fireHandlerEvent(new MessageHandlerEvent(MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_CANCELED_RUN, 
                                                         MessageRequestHandlerThreaded.this));            
            } else {
                if (timedOut) {
                    fireHandlerEvent(new MessageHandlerEvent(MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_TIMED_OUT, 
                                                             MessageRequestHandlerThreaded.this));                                
                } else {
                    fireHandlerEvent(new MessageHandlerEvent(MessageHandlerEvent.EVENT_EXIT_RUN_THREAD_PROCESSED_LAST_MESSAGE_EXPECTED, 
                                                             MessageRequestHandlerThreaded.this));                
                }
            }
            
            logDebug("P_THREAD: Exiting run method in thread");
        }
    }
    
    //---------------------------------------------------------------------------------------------------------

    /**
     * Will be called when a cancelRun is issued for this handler
     */    
    protected void doCancelRun()
    {
        // By default take no runtime action
    }

    //---------------------------------------------------------------------------------------------------------

    /**
     * @return timeout seconds to wait for envelopes
     */    
    protected int getDefaultTimeoutSecondsWaitForEnvelopes()
    {
        return DEFAULT_WAIT_FOR_ENVELOPES_TIMEOUT_SECONDS;
    }
    
    //---------------------------------------------------------------------------------------------------------
    
    protected void setRunningAndAvailableForEnvelopeProcessing(boolean isRunningAndAvailableForEnvelopeProcessing)
    {
        // The field is volatile, and the lock also makes each read and write ordered with the
        // other flag operations.
        synchronized (lockIsRunning) {
            runningAndAvailableForEnvelopeProcessing = isRunningAndAvailableForEnvelopeProcessing;        
        }
    }

    //---------------------------------------------------------------------------------------------------------

    public boolean isRunningAndAvailableForEnvelopeProcessing()
    {
        boolean ans = false;
        synchronized (lockIsRunning) {
            ans = runningAndAvailableForEnvelopeProcessing;
        }
        return ans;
    }
    
    //---------------------------------------------------------------------------------------------------------

    public void runHandler(int timeoutSeconds)
    {      
        // Do not start again while the handler is running and available for envelopes
        if (isRunningAndAvailableForEnvelopeProcessing()) {
            // A thread is already taking envelopes, so the call has no effect and the timeout is
            // not changed.
            return;
        }
        
        // Fetched through the getter so a null runnable is created before use.
        IProcessingRunnable localRunnable = getProcessingRunnable();
        
        // Start a new thread to run the handler unless one is still alive
        boolean isAlive = null != processingThread && processingThread.isAlive();
        
        // A thread that is still alive but no longer available, for example one finishing its last
        // envelope, is waited for before a new thread is started.
        if (isAlive && Thread.currentThread() != processingThread) {
            // A thread that is alive but no longer available is finishing its last envelope or
            // exiting; waiting keeps two threads from sharing the same runnable and fields. The
            // current-thread check skips the join when this is called from the run thread, since a
            // thread joining itself would never return.
            try {
                processingThread.join();
            } catch (InterruptedException e) {
                // The interrupt status is restored and no new thread is started.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // The timeout and running flag are set before start, so the new thread sees the timeout
        // and a concurrent runHandler call returns early.
        localRunnable.setTimeout(timeoutSeconds);
        setRunningAndAvailableForEnvelopeProcessing(true);
        processingThread = new Thread(localRunnable);            
        processingThread.start();
    }

    //---------------------------------------------------------------------------------------------------------

    public void runHandler()
    {
        // -1 seconds becomes -1000 ms, which turns off the empty-queue timeout.
        runHandler(-1);
    }
    
    //---------------------------------------------------------------------------------------------------------
    
    public String getMessageGroupIdToProcess() 
    {
        return messageGroupIdToProcess;
    }

    //---------------------------------------------------------------------------------------------------------

    public void setMessageGroupIdToProcess(String messageGroupIdToProcess)
    {
        this.messageGroupIdToProcess = messageGroupIdToProcess;
    }

    //---------------------------------------------------------------------------------------------------------

    public boolean addEnvelopeForProcessing(XQEnvelope env, 
                                            XQServiceContext context,
                                            boolean isLastOrOnly)
    {
        // Always returns true; entries are accepted even when no thread is running and are
        // processed by the next run, unless resetHandler clears them first.
        boolean ans = false;
        
        EnvelopeQueueEntry entry = new EnvelopeQueueEntry(env, context, isLastOrOnly);
        envelopesQueue.add(entry);       
        ans = true;
        
        return ans;
    }
        
    //---------------------------------------------------------------------------------------------------------

    public void cancelCurrentRun(boolean hasToFinishForPermissionToReuse)
    {
        // By default, take the simple action of setting flag to abort
        // and aborting the running component (see also doCancelRun())
        if ( null != processingThread && processingThread.isAlive() ) {

            // Acts only on a live thread; with no thread the flag stays unchanged.
            setCancelRunRequested(true);
            
            // Aborting the running component lets a long envelope stop early instead of waiting
            // for the next loop check.
            IComponent runningComponent = getRunningComponent();            
            if ( null != runningComponent ) {
                runningComponent.abort();
            }
            
            // When true, the method returns only after the processing thread has ended.
            if (hasToFinishForPermissionToReuse) {
                while (processingThread.isAlive()) {
                    // Just spin
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------
    
    public void resetHandler()
    {
        // Cancel and wait for any running processing thread to finish
        cancelCurrentRun(true);  
        
        // Indicate that this handler is not available for further envelopes
        setRunningAndAvailableForEnvelopeProcessing(false);
                                          
        // The base reset runs only after the thread has stopped, so it does not clear state the
        // thread is still using.
        super.resetHandler();

        cancelRunRequested = false;                            
        
        // Drops envelopes left from the previous group so the next run starts with an empty queue.
        envelopesQueue.clear();
        
        // With no thread reference, the next runHandler call skips the join and starts a new
        // thread.
        processingThread = null;
        // Cleared so a reused handler is not found under its old group ID until the shell sets a
        // new one.
        messageGroupIdToProcess = null;
    }

    //---------------------------------------------------------------------------------------------------------

    protected boolean isCancelRunRequested()
    {
        boolean ans = false;
        // Shares lockCancelRunRequested with setCancelRunRequested so reads and writes from both
        // threads are ordered.
        synchronized (lockCancelRunRequested) {
            ans = cancelRunRequested;
        }
        return ans;
    }
    
    //---------------------------------------------------------------------------------------------------------

    protected void setCancelRunRequested(boolean flagVal)
    {
        synchronized (lockCancelRunRequested) {
            cancelRunRequested = flagVal;
        }
    }

    //---------------------------------------------------------------------------------------------------------
    
    public IProcessingRunnable getProcessingRunnable()
    {
        // In case the processingRunnable has not been initialized yet
        // it'll be done here
        if (null == processingRunnable) {
            // Created on first use if construct has not set it; later calls return the same
            // instance.
            processingRunnable = createProcessingRunnable();
        }
        
        return processingRunnable;
    }
    
    //---------------------------------------------------------------------------------------------------------
    
}
