package com.bradetec.xq;

import java.io.PrintWriter;

/**
 * Interface that allows specification of user defined log/storage mechanisms
 * by the developer of the XQ endpoint. Developer can define log messages at 
 * different levels i.e. INFORMATION, WARNINGS and ERROR for XQ prefixed by a date 
 * stamp and its source. 
 *
 */

public interface XQLog
{
    /**
     * Writes information in log. 
	 *
     * @param msg The information string to be added.
     */
    void logInformation(String msg);

    /**
     * Writes information in log. 
	 *
     * @param exception The exception for which the information is to be logged. 
     */
    void logInformation(Throwable exception);


    /**
     * Writes warning in log. 
	 *
     * @param msg The warning string to be added.
     */
    void logWarning(String msg);

    /**
     * Writes warning in log. 
     *
     * @param exception The exception for which the warning is to be logged.
     */
    void logWarning(Throwable exception);


    /**
     * Writes error in log. 
	 *
     * @param msg The error string to be added.
     */
    void logError(String msg);

    /**
     * Writes error in log. 
     *
     * @param exception The exception for which the error is to be logged.
     */
    void logError(Throwable exception);


    /**
     * Returns a PrintWriter to facilitate logging captured stack traces. 
     *
     * @return A print writer.
     */
    PrintWriter getPrintWriter();

    /**
     * Writes debug to log. 
     *
     * @param msg The debug string to be added.
     */
    void logDebug(String msg);

    /**
     * Writes debug to log. 
     *
     * @param exception The exception for which the debug is to be logged.
     */
    void logDebug(Throwable exception);

    /**
     * Returns true if debug logging is enabled for this log. 
     */
    boolean isDebugLoggingEnabled();
}
