package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQContext;
import com.bradetec.xq.XQLog;

import java.io.PrintWriter;

/**
 * Wraps the context's XQLog. String messages get logPrefix_ in front; Throwable messages are
 * passed through without a prefix.
 */
public final class Logger implements XQLog {
	private String logPrefix_;
	private XQLog log_;

	private Logger() {
		logPrefix_ = "";
		log_ = null;
	}

	private Logger(Object obj, XQContext xqcontext) {
		this();

		// Every method delegates to log_, so a context that returns a null log makes each call
		// throw NullPointerException.
		log_ = xqcontext.getLog();
		if (obj != null)
			logPrefix_ = getLogName(obj);
	}

	public static XQLog getLog(Object obj, XQContext context) {
		return new Logger(obj, context);

	}

	public void logInformation(String msg) {
		log_.logInformation(logPrefix_ + msg);

	}

	public void logInformation(Throwable th) {
		log_.logInformation(th);

	}

	public void logWarning(String msg) {
		log_.logWarning(logPrefix_ + msg);

	}

	public void logWarning(Throwable th) {
		log_.logWarning(th);

	}

	public void logError(String msg) {

		log_.logError(logPrefix_ + msg);

	}

	public void logError(Throwable th) {

		log_.logError(th);

	}

	public PrintWriter getPrintWriter() {
		return log_.getPrintWriter();
	}

	public void logDebug(String msg) {
		log_.logDebug(logPrefix_ + msg);

	}

	public void logDebug(Throwable th) {
		log_.logDebug(th);
	}

	public boolean isDebugLoggingEnabled() {
		return log_.isDebugLoggingEnabled();
	}

	/**
	 * Return an abbreviated description of this object's class and hexadecimal address. No fully qualified classname.
	 *
	 * @param object  to create name of
	 * @return        abbreviated object name suitable for attaching to a log entry. Used the name of the class without
	 *                the package.
	 */
	private String getLogName(Object object) {
		String name = object.getClass().getName();
		int index = name.lastIndexOf(".");
		// index > 0 leaves names without a package unchanged. For example, x.y.Foo with hash code
		// 31 gives "[Foo@1f] ".
		if (index > 0)
			name = name.substring(index + 1);
		return "["
			+ name
			+ "@"
			+ Integer.toHexString(object.hashCode())
			+ "] ";
	}

}
