/*
 * Constants for file pickup and drop status notifications: numeric ids offset from ID_BASE,
 * default English messages and event-type strings. Interface fields are implicitly public static
 * final.
 */
package com.bradetec.xq.service.files.components.impl;

public interface ComponentStatusNotifications 
{
	int ID_BASE = 1100;
    /**
     * Ids run from 1101 to 1105, one step above the base for each status.
     */
    int ID_FILE_PICKED_UP = ID_BASE + 1;
	int ID_FILE_DROPPED = ID_BASE + 2;
	int ID_FILE_PICKUP_TIMED_OUT = ID_BASE + 3;
	int ID_FILE_PICKUP_SKIPPED_FILE = ID_BASE + 4;
	int ID_FILE_PICKUP_FILE_FAILED = ID_BASE + 5;
    
    // default messages in English
    public static final String DEFAULT_MESSAGE_FILE_PICKED_UP = "A file was picked up";
    public static final String DEFAULT_MESSAGE_FILE_DROPPED = "A file was dropped";

    String EVENT_TYPE_PICKUP_TIMED_OUT = "FilePickupTimedOut";
    String EVENT_TYPE_PICKUP_SKIPPED_FILE = "SkippedFile";
    String EVENT_TYPE_PICKUP_FILE_FAILED = "FileFailedToPickup";
}
