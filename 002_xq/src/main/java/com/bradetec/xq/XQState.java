/*
 * Enumerates five lifecycle states as shared constants, each holding an ordinal and a display
 * name. The static block builds a table of allowed transitions, which canTransitionTo consults.
 * Only the ordinal is serialized. readResolve maps it back to the shared constant, so identity
 * comparison still works after deserialization.
 */
package com.bradetec.xq;

import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An enumerated type defining the various possible states that any runtime instance
 * within an XQContainer may transition within any given moment during it's lifecycle 
 */

public class XQState implements IState, Serializable
{
    private static final long serialVersionUID = 1015266996691709725L;

    public static final XQState UNINITIALIZED = new XQState((short) 0, "uninitialized");
    public static final XQState STOPPED = new XQState((short) 1, "stopped");
    public static final XQState STARTING = new XQState((short) 2, "starting");
    public static final XQState STARTED = new XQState((short) 3, "started");
    public static final XQState STOPPING = new XQState((short) 4, "stopping");    
    

    /**
     * Indexed by ordinal, so the order must match the ordinals 0 to 4 given above, because get and
     * readResolve look up by position. It must be declared after the constants, or it would hold
     * nulls.
     */
    private static final XQState[] PRIVATE_VALUES = new XQState[] { UNINITIALIZED, STOPPED, STARTING, STARTED, STOPPING };
    final short m_ordinal;
    final transient String name; 

    /**
     * This field is transient and filled only on the shared constants. A deserialized copy has it
     * empty until readResolve replaces that copy.
     */
    final transient Set validTargetStates = new HashSet();
    static {

        // Allowed transitions:
        //     uninitialized -> stopped
        //     stopped -> started || starting || stopped || uninitialized
        //     starting -> started
        //     started -> stopped || stopping
        //     stopping -> stopped 
        UNINITIALIZED.validTargetStates.add(STOPPED);

        // STOPPED may also move to itself, but STARTED cannot reach STARTING:
        // STARTED.canTransitionTo(STARTING) returns false.
        STOPPED.validTargetStates.add(STARTED);
        STOPPED.validTargetStates.add(STARTING);
        STOPPED.validTargetStates.add(STOPPED);

        STARTING.validTargetStates.add(STARTED);

        STARTED.validTargetStates.add(STOPPED);
        STARTED.validTargetStates.add(STOPPING);
        STOPPING.validTargetStates.add(STOPPED);
        STOPPED.validTargetStates.add(UNINITIALIZED);
    }

    
    /** Return the instance for the specified ordinal
     */
    public static XQState get(short ordinal)
    {
        // An ordinal outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return PRIVATE_VALUES[ordinal];
    }


    private XQState(short m_ordinal, String n)
    {
        this.m_ordinal = m_ordinal;
        this.name = n;
    }

    
    public final String toString()
    {
        return name;
    }


    public final boolean canTransitionTo(XQState aTargetState)
    {
        return validTargetStates.contains(aTargetState);
    }

    protected final Object clone() throws CloneNotSupportedException
    {
        // Refusing clones keeps the constants the only live instances.
        throw new CloneNotSupportedException();
    }
	
    Object readResolve() throws ObjectStreamException
    {
        return PRIVATE_VALUES[m_ordinal];
    }


    public int compareTo(Object o) throws ClassCastException
    {
        // Orders by name, not ordinal: STARTED ("started") sorts before STOPPED ("stopped") even
        // though its ordinal 3 exceeds 1.
        return toString().compareTo(((IState) o).toString());
    }


    public IIdentity getRuntimeIdentity()
    {
        throw new UnsupportedOperationException();
        
    }


    public short getState()
    {
        return m_ordinal;
    }


    public String getStateString()
    {
        return null;
    }
}
