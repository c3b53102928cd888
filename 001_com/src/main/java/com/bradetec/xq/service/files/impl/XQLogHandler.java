/*
 * Adapts an XQLog to ILogHandler by forwarding every logging call to the wrapped log. It also
 * implements XQLog itself, so it can be passed wherever either interface is expected.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.XQLog;
import com.bradetec.xq.service.util.ILogHandler;

import java.io.PrintWriter;

/**
 * Implementation of ILogHandler that will delegate to a XQ log
 */
public class XQLogHandler implements ILogHandler, XQLog { 

	protected XQLog log = null;
	
	public XQLogHandler( XQLog log ) {
		this.log = log;
	}

	
	public void logDebug( String str ) {
		log.logDebug(str);
	}
	
	public void logInformation( String str ) {
		log.logInformation(str);
	}
	
	public void logWarning( String str ) {
		log.logWarning(str);
	}
	
	
	public void logError( String str ) {
		log.logError(str);
	}

	public void logInformation(Throwable info) {
		log.logInformation(info);
	}

	public void logWarning(Throwable warn) {
		log.logWarning(warn);
	}

	public void logError(Throwable error) {
		log.logError(error);
	}

	public PrintWriter getPrintWriter() {
		// Only this method and isDebugLoggingEnabled guard against a null log, returning null and
		// false; the logging methods call straight through.
		if ( null == log ) {
			return null;
		}
		return log.getPrintWriter();
	}

	public void logDebug(Throwable ex) {
		log.logDebug(ex);
	}

	public boolean isDebugLoggingEnabled() {
		if ( null == log ) {
			return false;
		}
		return log.isDebugLoggingEnabled();
	}

}
