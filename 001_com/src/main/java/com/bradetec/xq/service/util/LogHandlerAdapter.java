/*
 * An ILogHandler that does nothing with messages at any of its four levels.
 */
package com.bradetec.xq.service.util;

public class LogHandlerAdapter implements ILogHandler
{
	public void logDebug(String msg)
	{
	}

	public void logInformation(String msg)
	{
	}

	public void logWarning(String msg)
	{
	}

	public void logError(String msg)
	{
	}
}
