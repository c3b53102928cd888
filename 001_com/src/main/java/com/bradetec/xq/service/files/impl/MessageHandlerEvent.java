/*
 * Event passed to IMessageRequestHandlerListener instances, carrying the handler that fired it as
 * its source, an integer ID saying what happened and an optional array of extra data. The ID
 * constants fall into step events and run-thread exit events. MessageRequestHandlerThreaded builds
 * these with the two-argument constructor and gives each one to its fireHandlerEvent method.
 */
package com.bradetec.xq.service.files.impl;

import java.util.EventObject;

/**
 * Encapsulates an event occurrence for an IMessageRequestHandler instance.
 */

public class MessageHandlerEvent extends EventObject
{
    /**
     * Every new event gets this shared array, so getDataArray returns an empty array instead of
     * null until setDataArray is called; being zero-length, it cannot be changed through any
     * event.
     */
    public static final Object[]    EMPTY_DATA_ARRAY                                    = new Object[0];
    
    /**
     * ID given by the one-argument constructor when no event kind is supplied.
     */
    public static final int      EVENT_UNDEFINED                                     = 0;
    /**
     * IDs 1 to 6 mark the start or completion of a handler step; the run thread in
     * MessageRequestHandlerThreaded fires none of them.
     */
    public static final int      EVENT_STARTED_ASSIGN_COMPONENTS                     = 1;
    public static final int      EVENT_COMPLETED_ASSIGN_COMPONENTS                   = 2;
    public static final int      EVENT_COMPLETED_RUN_HANDLER_CALL                    = 3;
    public static final int      EVENT_STARTED_RUN_HANDLER_CALL                      = 4;
    public static final int      EVENT_STARTED_PROCESSING_MESSAGE                    = 5;
    public static final int      EVENT_COMPLETED_PROCESSING_MESSAGE                  = 6;
    
    /**
     * IDs 7 to 9 are fired exactly once by the run thread as it ends: 7 after it processed a
     * last-or-only envelope, 8 after a cancel, 9 after the queue stayed empty longer than the
     * timeout.
     */
    public static final int      EVENT_EXIT_RUN_THREAD_PROCESSED_LAST_MESSAGE_EXPECTED      = 7;
    public static final int      EVENT_EXIT_RUN_THREAD_CANCELED_RUN                         = 8;
    public static final int      EVENT_EXIT_RUN_THREAD_TIMED_OUT                            = 9;
    public static final int      EVENT_EXIT_RUN_THREAD_POLLING_OTHER                        = 10;
        
    static private final long    serialVersionUID                                    = 1;
    
    /**
     * Any int is accepted here and by setId; nothing checks it against the constants above.
     */
    protected int    id;    
    protected Object[]    dataArray;
    
    //---------------------------------------------------------------------------------------------------------
    
    public MessageHandlerEvent(IMessageRequestHandler source)
    {        
        // EventObject throws IllegalArgumentException for a null source, so a handler is always
        // required.
        super(source);
        
        id = EVENT_UNDEFINED;
        dataArray = EMPTY_DATA_ARRAY;
    }

    //---------------------------------------------------------------------------------------------------------

    public MessageHandlerEvent(int id, IMessageRequestHandler source)
    {        
        super(source);
        
        this.id = id;
        dataArray = EMPTY_DATA_ARRAY;
    }

    //---------------------------------------------------------------------------------------------------------

    public IMessageRequestHandler getCastedSource()
    {
        // The cast holds because both constructors accept only an IMessageRequestHandler as
        // source.
        return (IMessageRequestHandler)getSource();
    }
    
    //---------------------------------------------------------------------------------------------------------
    
    public int getId()
    {
        return id;
    }

    //---------------------------------------------------------------------------------------------------------

    public void setId(int id)
    {
        this.id = id;
    }

    //---------------------------------------------------------------------------------------------------------

    public Object[] getDataArray()
    {
        return dataArray;
    }

    //---------------------------------------------------------------------------------------------------------
    
    public void setDataArray(Object[] dataArray)
    {
        // The reference is stored as given, with no copy; passing null makes getDataArray return
        // null.
        this.dataArray = dataArray;
    }

    //---------------------------------------------------------------------------------------------------------
    
}
