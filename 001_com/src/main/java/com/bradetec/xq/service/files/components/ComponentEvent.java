package com.bradetec.xq.service.files.components;

import java.util.EventObject;

/** 
 * event fired by an IComponent
 * 
 */
public class ComponentEvent extends EventObject
{

    private static final long serialVersionUID = 1L;

    /**
     * id's of common events
     */

    /** Undefined or unknown Event ID */
    public static final int EVENT_ID_UNDEFINED = 0;

    public static final int EVENT_ID_INIT_STARTED = 1;

    public static final int EVENT_ID_INIT_COMPLETED = 2;

    public static final int EVENT_ID_RUN_STARTED = 3;

    public static final int EVENT_ID_RUN_COMPLETED = 4;

    public static final int EVENT_ID_CLEANUP_STARTED = 5;

    public static final int EVENT_ID_CLEANUP_COMPLETED = 6;

    /**
     * Component-specific event ids start at 100 so they never clash with the common ids 0 to 6
     * above.
     */
    public static final int CUSTOM_EVENT_ID_START_NUMBER = 100;

    /**
     * ev id This integer should correspond to one of the EVENT_ID_* constants.
     */
    protected int eventId = EVENT_ID_UNDEFINED;

    /**
     * constructor
     */
    public ComponentEvent(int eventId, IComponent source)
    {
        super(source);
        this.eventId = eventId;
    }

    public IComponent getSourceCasted()
    {
        // The cast always succeeds because the constructor accepts only an IComponent source.
        return ((IComponent) getSource());
    }

    public int getEventId()
    {
        return this.eventId;
    }

}
