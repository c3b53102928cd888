/*
 * Contract for sinks receiving log messages at debug, information, warning and error levels.
 */
package com.bradetec.xq.service.util;

public interface ILogHandler
{
	public void logDebug(String msg);

	public void logInformation(String msg);

	public void logWarning(String msg);

	public void logError(String msg);
}
