/*
 * Runs one run/debug stop for a location. It builds a LocationContext from the location, the
 * interceptor context, the RunContext and an exporter factory keyed by the run ID. It attaches a
 * proxy for the service context as remote location data, then hands the context to
 * runContext.process. It returns true only when processing finishes without an exception.
 * Disconnects, timeouts and any other exception are logged and return false, which callers treat
 * as a cancelled stop.
 */
package com.bradetec.xqimpl.service.debug;

import com.bradetec.esb.interceptor.XQInterceptorServiceContext;
import com.bradetec.esb.jeri.esb.ESBPreferredEndpointTracker;
import com.bradetec.esb.run.Location;
import com.bradetec.esb.run.RemoteValue;
import com.bradetec.esb.run.RunContext;
import com.bradetec.esb.run.RunDisconnectException;
import com.bradetec.esb.run.RunException;
import com.bradetec.esb.run.RunTimeoutException;
import com.bradetec.esb.run.handlers.service.impl.XQServiceContextReference;
import com.bradetec.esb.run.impl.LocationContext;
import com.bradetec.esb.run.impl.util.PreferredExporterFactory;
import com.bradetec.xq.XQLog;
import com.bradetec.xqimpl.util.log.XQLogImpl;

public class ServiceContextProcessor {
  
  private static XQLog s_log = XQLogImpl.getCategoryLog(16);

  public ServiceContextProcessor() {
  }
  
  public static boolean processServiceContext(Location location, RunContext runContext, XQInterceptorServiceContext isc) {

    XQServiceContextReference serviceContextRef = null;
    // Built outside the try, so an exception here leaves the method instead of returning false.
    LocationContext lc = new LocationContext(location, isc, new PreferredExporterFactory(ESBPreferredEndpointTracker.getInstance(), runContext.getRunID()), runContext);
    
    try {
      serviceContextRef = new XQServiceContextReference(lc, isc);
      // If the proxy is not a RemoteValue, the ClassCastException is caught by the generic handler
      // and false is returned.
      lc.setRemoteLocationData((RemoteValue)serviceContextRef.getProxy());
      
      runContext.process(lc);
    }
    catch (RunDisconnectException rde) {
      handleDisconnect(rde);
      return false;
    }
    catch (RunTimeoutException rte) {
      handleTimeout(rte);
      return false;
    }
    catch (Exception e) {
    	s_log.logError("Error in processing run/debug requests for Process Location '" + location + "'");
    	s_log.logDebug(e);
    	return false;
    } finally {
      // The reference is closed on every path once it exists. If its constructor threw, it is
      // still null and nothing is closed.
      if (serviceContextRef != null) {
        serviceContextRef.close();
      }
    }
    
    return true;
  }
  

  /**
   * Logs a short error message and the full exception at debug level, and the caller returns
   * false.
   */
  private static void handleDisconnect(RunException rde) {
    s_log.logError("Disconnect occured while executing a run/debug session.  Cancelling the test.");
    s_log.logDebug(rde);
  }
  
  private static void handleTimeout(RunException rte) {
    s_log.logError("Timeout occured while executing a run/debug session.  Cancelling the test.");
    s_log.logDebug(rte);
  } 

  
}
