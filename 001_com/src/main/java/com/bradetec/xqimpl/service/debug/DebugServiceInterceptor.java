/*
 * Wraps a service call with run/debug stops. The RunContext is taken from a sideband property of
 * the first incoming message. preService pushes a before-process frame (only when a process
 * context exists) and a before-service frame, and ServiceContextProcessor handles each one. The
 * wrapped service then runs against a cloned RunContext, and afterwards the original is put back
 * with the clone's tracking ID. postService swaps each frame for its after-location and handles
 * it. A PushCounter records how many frames are still pushed, so the final block pops exactly
 * those. A false result from any stop clears the outgoing messages and faults and ends the call.
 * init must run before intercept, because every log call uses the log that init stores.
 */
package com.bradetec.xqimpl.service.debug;

import com.bradetec.esb.interceptor.XQInterceptorService;
import com.bradetec.esb.interceptor.XQInterceptorServiceContext;
import com.bradetec.esb.jeri.DebugCommunicationFactory;
import com.bradetec.esb.run.RunContext;
import com.bradetec.esb.run.RunRuntimeException;
import com.bradetec.esb.run.handlers.service.AfterProcessLocation;
import com.bradetec.esb.run.handlers.service.AfterServiceLocation;
import com.bradetec.esb.run.handlers.service.BeforeProcessLocation;
import com.bradetec.esb.run.handlers.service.BeforeServiceLocation;
import com.bradetec.esb.run.handlers.service.ESBServiceLocationFactory;
import com.bradetec.esb.run.util.XQMessageUtil;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQDispatchException;
import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQEndpointException;
import com.bradetec.xq.XQEndpointTimeoutException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.service.XQMessageInternal;

import java.util.HashMap;

/**
 * Interceptor installed just before our helper service to extract the RunContext
 */
public class DebugServiceInterceptor implements XQInterceptorService {
	
	/**
	 * Parameter key for the service name, read from the interceptor parameters when logging and
	 * when building service locations.
	 */
	private static final String serviceName = "SonicXQ.ServiceName";
	
	static {
		// set up JERI interceptor
		HashMap map = new HashMap();
		// Runs once when the class is loaded, before any instance can intercept, and passes the
		// communicator settings to DebugCommunicationFactory as strings.
		map.put("CLIENT_COMMUNICATOR_CLASS", "com.bradetec.esb.jeri.esb.ESBClientCommunicator");
		map.put("PING_REQUEST_TIMEOUT", "10000");
		DebugCommunicationFactory.init(map);
	}
	
	public void destroy() {
			 
	}

	/**
	 * Set only by init; calling intercept before init would make the first logDebug throw a
	 * NullPointerException.
	 */
	private XQLog m_log = null;
	
	public void init(XQInitContext initCtx) throws XQServiceException {
		 m_log = initCtx.getLog();
	}

	
	private void printInterceptorDebug(XQProcessContext pc, XQInterceptorServiceContext ics){
		
	    // The service name is read even when a process context exists, but in that case only the
	    // process name and step are logged.
	    String sName = ics.getParameters().getParameter(serviceName, 1);
	    
	    if (pc != null) {
	    	String pName = pc.getName();
	    	String psName = pc.getStepName();
	    	m_log.logDebug("Debug Service Interceptor called for Process '" + pName + "' @ step '" + psName	+ "'");
	    } else {
	    	m_log.logDebug("Debug Service Interceptor called for Service '" + sName + "'");
	    }
	    
	}
	
	public void intercept(XQInterceptorServiceContext isc) throws XQServiceException {
		// Get the process context
		XQProcessContext pc = isc.getProcessContext();
	    
	    printInterceptorDebug(pc, isc);
		
	    // retrieve the run context to check the flags for step through debug
	    XQEnvelope env = isc.getFirstIncoming();
	    XQMessage msg = env.getMessage();
	    // If the property is absent, the RunContext is null, and the wrapped service runs without
	    // any frames or stops. The cast requires the message to be an XQMessageInternal.
	    RunContext sbpRunContext = (RunContext) ((XQMessageInternal)msg).getSidebandProperty("SonicESB.RUN_CONTEXT_PART_CONTENT_ID"); 
	    
	    // we should push before & after service frames on the run time call stack if not null
	    PushCounter opCount = new PushCounter(); 
	    
		    // Frames pushed by preService must be popped even if preService, the service or
		    // postService throws, hence the outer finally.
		    try {
		    	// If preService returns false, the wrapped service and postService are skipped,
		    	// and finally pops whatever frames were pushed before the failing stop.
		    	if ( sbpRunContext != null && !preService(sbpRunContext, pc, isc, opCount)){
	    			isc.clearOutgoing();
	    			isc.clearFaults();
		    		return;
		    	}
		    	
		    	// get our helper
		        XQService myService = isc.getWrappedService();
		        // With no wrapped service, the call is skipped, but the after-stops in postService
		        // still run.
		        if (myService != null){
		      	  // The original is kept so it can be restored after the call, because the frames
		      	  // were pushed onto it.
		      	  RunContext origRunContext = sbpRunContext;
		      	  // clone the outgoing RunContext
		      	  if ( sbpRunContext != null ) {
		      		  // clone
		      		  sbpRunContext = XQMessageUtil.cloneRunContext(origRunContext);
		      		  // set the the cloned object back as the sideband property of the orig message, this is to make
		      		  // sure proper values are set back by our helper later on 
		      		  ((XQMessageInternal)msg).addSidebandProperty("SonicESB.RUN_CONTEXT_PART_CONTENT_ID", sbpRunContext);
		      	  }
		      	  // A RunRuntimeException clears the outputs and returns before postService, but
		      	  // the inner finally still restores the original context and the outer finally
		      	  // pops the frames.
		      	  try{
		      		// call the service
		      		myService.service(isc);
		      		
		      	  } catch (RunRuntimeException ex) { // Catch for clientcomm runtime exception
		      		isc.clearOutgoing();
		      		isc.clearFaults();
		      		m_log.logDebug(ex);
	       	    	return;
		      	  } finally  {
	       	    	//set the tracking ID of the cloned runcontext in original one
	       	    	if (sbpRunContext != null) {
	       	    		// Only the tracking ID is carried from the clone back to the original. The
	       	    		// original object then replaces the clone in the sideband, so postService
	       	    		// and the pops act on the stack preService pushed onto.
	       	    		origRunContext.setTrackingID(sbpRunContext.getTrackingID());
	       	    		sbpRunContext = origRunContext;
	       	    		((XQMessageInternal)msg).addSidebandProperty("SonicESB.RUN_CONTEXT_PART_CONTENT_ID", sbpRunContext);
	       	    	}
		      	  }
		        }
		        	
		    	if ( sbpRunContext != null && !postService(sbpRunContext,pc,isc, opCount)){
	    			isc.clearOutgoing();
	    			isc.clearFaults();
		    		return;
		    	}           	
		        	
		    } finally {
		    	/* pop until where we started */
		        if (sbpRunContext != null) {
		        	// The counter holds only the frames this call left on the stack. For example,
		        	// preService pushes 2 frames, postService pops both and the loop pops none.
		        	for (int  i = 0; i < opCount.m_counter; i++) {
		        			sbpRunContext.pop();
		        	}
		        }
		    }
	}
	
	/**
	 * A mutable holder, so preService and postService can change the count that intercept reads in
	 * its finally. Each intercept call creates its own instance.
	 */
	private class PushCounter {
		int m_counter;
	}

	/**
	 * Each push is counted right after it happens, so a frame is popped later even if its stop
	 * fails. The method returns false at the first stop that does not return true.
	 */
	private boolean preService(RunContext runContext, XQProcessContext pc, XQInterceptorServiceContext ics, PushCounter counter){
	    
		if(runContext != null) {

			BeforeProcessLocation pLoc = null;
            BeforeServiceLocation sLoc = null;


			String sName = ics.getParameters().getParameter(serviceName, 1);

			String psName = null;
			String pName = null;

			if (pc != null) {
				pName = pc.getName();
				psName = pc.getStepName();
			}

			// This Process
			if ( pc != null) {
				pLoc = ESBServiceLocationFactory.createBeforeProcessLocation(pName, psName);
				runContext.push(pLoc);
				counter.m_counter++;
                // If processServiceContext throws, result stays false, and the return inside
                // finally replaces the exception with false.
                boolean result = false;
                try {
                    result = ServiceContextProcessor.processServiceContext(pLoc, runContext, ics);
                } finally {
                    if (!result) {
						return result;
                    }
                }
			}
			
			// This Service
			sLoc = ESBServiceLocationFactory.createBeforeServiceLocation(sName);
			// The service frame sits above the process frame, so postService must handle the
			// service frame first.
			runContext.push(sLoc);
			
			counter.m_counter++;
			boolean result = false;
            try {
                result = ServiceContextProcessor.processServiceContext(sLoc, runContext, ics);
            } finally {
                if (!result) {
					return result;
                }
            }

        }
		
		return true;

	}

    /**
     * Undoes preService in reverse order: each before-frame on top is replaced by its
     * after-location, handled, then popped. The counter drops only after a successful pop. For
     * example, with a process context, if the after-service stop fails the counter stays 2, and
     * intercept pops both the after-service frame and the before-process frame.
     */
    private boolean postService(RunContext runContext, XQProcessContext pc, XQInterceptorServiceContext ics, PushCounter counter){
		if(runContext != null) {
			AfterProcessLocation pLoc = null;
            AfterServiceLocation sLoc = null;
            String sName = ics.getParameters().getParameter(serviceName, 1);
            String psName = null;
            String pName = null;

            if (pc != null) {
                pName = pc.getName();
                psName = pc.getStepName();
            }
            // This Service
            sLoc = ESBServiceLocationFactory.createAfterServiceLocation(sName);
            // Relies on the before-service frame pushed by preService still being the top frame.
            runContext.replaceCurrentFrame(sLoc);
            boolean result = false;
            try {
                result = ServiceContextProcessor.processServiceContext(sLoc, runContext, ics);
            } finally {
                if (!result) {
                    return result;
                }
            }
            runContext.pop();
            counter.m_counter--;

            // This Process
            if ( pc != null) {
                pLoc =  ESBServiceLocationFactory.createAfterProcessLocation(pName, psName);
                runContext.replaceCurrentFrame(pLoc);
                // The result is reset so a throw in this stop also yields false through the return
                // in finally.
                result = false;
                try {
                    result = ServiceContextProcessor.processServiceContext(pLoc, runContext, ics);
                } finally {
                    if (!result) {
                        return result;
                    }
                }
                runContext.pop();
                counter.m_counter--;
            }

            //If we're here, we're good to go
            return true;
        }

        // A null RunContext counts as success, so the interceptor carries on normally.
        return true;
    }
	
	public void start() {
	
	}

	public void stop() {
	
	}



	/**
	 * Forwards the envelope to the dispatcher unchanged.
	 */
	public void dispatch(XQDispatch dispatcherArg, XQEnvelope envelope) throws XQDispatchException {
		dispatcherArg.dispatch(envelope);
		
	}

	public void dispatch(XQDispatch dispatcherArg, XQEnvelope envelope, XQQualityofService qos) throws XQDispatchException {
		dispatcherArg.dispatch(envelope,qos);
		
	}

	/**
	 * Forwards the message and timeout to the endpoint and returns its reply.
	 */
	public XQMessage call(XQEndpoint endpointArg, XQMessage message, long timeout) throws XQEndpointException, XQEndpointTimeoutException {
		return endpointArg.call(message, timeout);
		
	}

	/**
	 * Intentionally empty: intercept calls the wrapped service itself.
	 */
	public void service(XQServiceContext serviceContextArg) throws XQServiceException {
		
	}

}
