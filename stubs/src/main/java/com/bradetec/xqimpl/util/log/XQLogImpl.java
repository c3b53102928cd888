package com.bradetec.xqimpl.util.log;

import java.io.PrintWriter;

import com.bradetec.xq.XQLog;

/**
 * Stand-in for the host's service log: writes each entry with its level to standard error.
 * Debug entries are written when the system property xq.debug is "true".
 */
public class XQLogImpl implements XQLog
{
    private static final XQLogImpl INSTANCE = new XQLogImpl();
    private PrintWriter m_out = new PrintWriter(System.err, true);

    public static XQLogImpl getInstance()
    {
        return INSTANCE;
    }

    /**
     * The log of one of the host's own categories (16: run/debug sessions); here they all
     * write to the one log.
     */
    public static XQLog getCategoryLog(int category)
    {
        return INSTANCE;
    }

    private void log(String level, Object entry)
    {
        m_out.println("[" + level + "] " + entry);
    }

    public void logInformation(String msg) { log("INFO", msg); }
    public void logInformation(Throwable exception) { log("INFO", exception); }
    public void logWarning(String msg) { log("WARNING", msg); }
    public void logWarning(Throwable exception) { log("WARNING", exception); }
    public void logError(String msg) { log("ERROR", msg); }
    public void logError(Throwable exception) { log("ERROR", exception); }
    public PrintWriter getPrintWriter() { return m_out; }

    public void logDebug(String msg)
    {
        if (isDebugLoggingEnabled())
            log("DEBUG", msg);
    }

    public void logDebug(Throwable exception)
    {
        if (isDebugLoggingEnabled())
            log("DEBUG", exception);
    }

    public boolean isDebugLoggingEnabled()
    {
        return Boolean.getBoolean("xq.debug");
    }
}
