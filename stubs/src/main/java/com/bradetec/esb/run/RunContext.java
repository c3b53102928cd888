package com.bradetec.esb.run;

import java.io.PrintStream;
import java.util.ArrayList;

import com.bradetec.esb.run.impl.LocationContext;

/**
 * Stand-in for the maker's run context: the state of a run/debug session that travels with
 * a message (run id, tracking id and the stack of locations the run is in). The debugger it
 * reports to is stood in for by a print stream: each location the run is asked to process is
 * printed there, and then the run goes on or, for a context that disconnects, ends with a
 * RunDisconnectException.
 */
public class RunContext implements Cloneable
{
    private String m_runID;
    private String m_trackingID;
    private boolean m_disconnect;
    private PrintStream m_out;
    private ArrayList m_stack = new ArrayList();

    public RunContext(String runID, boolean disconnect, PrintStream out)
    {
        m_runID = runID;
        m_disconnect = disconnect;
        m_out = out;
    }

    public String getRunID() { return m_runID; }
    public String getTrackingID() { return m_trackingID; }
    public void setTrackingID(String id) { m_trackingID = id; }

    public void push(Location location)
    {
        m_stack.add(location);
    }

    public void pop()
    {
        m_stack.remove(m_stack.size() - 1);
    }

    public void replaceCurrentFrame(Location location)
    {
        m_stack.set(m_stack.size() - 1, location);
    }

    /**
     * Reports the location to the debugger, which lets the run go on or disconnects.
     */
    public void process(LocationContext lc) throws RunException
    {
        m_out.println("--- run " + m_runID + " at " + lc.getLocation() + (m_disconnect ? ": disconnect" : ""));
        if (m_disconnect)
            throw new RunDisconnectException("Run " + m_runID + " disconnected at " + lc.getLocation());
    }

    /** A copy with its own stack. */
    public Object clone()
    {
        try
        {
            RunContext copy = (RunContext) super.clone();
            copy.m_stack = new ArrayList(m_stack);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }
}
