package com.bradetec.xq.service.files.components;

import java.text.SimpleDateFormat;

/**
 * DATE_FORMATTER is a single SimpleDateFormat instance shared by all users. SimpleDateFormat is
 * not thread-safe, so concurrent formatting through it must be synchronized or done on a clone.
 */
public interface IComponentsConstants
{
    /** Name used to indicate that the system's default character set name 
    should be used.  */
    public static final String CHARSET_NAME_SYSTEM_DEFAULT = "CHARSET_NAME_SYSTEM_DEFAULT"; 
    
    /** Default character set name to use.  When null is passed
    for a character set name, this is used to indicate that the
    system's default character set name should be used. */
    public static final String CHARSET_NAME_DEFAULT = CHARSET_NAME_SYSTEM_DEFAULT;

    /** 
     * SimpleDateFormat object used to guarentee consistant formatting across all components.
     */
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat ( "yyyy.MM.dd,HH:mm:ss.SS,-Z" );
    
    //  Properties related to Messages.
    public static final String PROPERTY_PREFIX = "SonicESB_";
    
    /**
     * Every property key carries the SonicESB_ prefix; this one, for example, is
     * "SonicESB_CharsetEncoding".
     */
    public static final String PROPERTY_CHARSET_ENCODING = PROPERTY_PREFIX + "CharsetEncoding"; //$NON-NLS-1$

    public static final String PROPERTY_IS_LAST_OR_ONLY_SEGMENT = PROPERTY_PREFIX + "IsLastOrOnlySegment";

    public static final String PROPERTY_SEGMENT_INDEX = PROPERTY_PREFIX + "SegmentIndex";

    /**
     * Paired by name with the VALUE_READ_MODE_* values below, whose default is text.
     */
    public static final String PROPERTY_READ_MODE = PROPERTY_PREFIX + "ReadMode";

    public static final String PROPERTY_MESSAGE_TYPE = PROPERTY_PREFIX + "MessageType"; //$NON-NLS-1$

    public static final String PROPERTY_RECORD_HEADER = PROPERTY_PREFIX + "RecordHeader"; //$NON-NLS-1$
    
    //  Properties related to File data.
    public static final String PROPERTY_NUMBER_OF_FILES_PICKEDUP = PROPERTY_PREFIX + "TotalFilesPickedUp"; //$NON-NLS-1$

    public static final String PROPERTY_FILE_PATH = PROPERTY_PREFIX + "FullPath";
    
    public static final String PROPERTY_FILE_NAME = PROPERTY_PREFIX + "FileName";

    public static final String PROPERTY_FILE_SIZE = PROPERTY_PREFIX + "FileSize";

    public static final String PROPERTY_FILE_LAST_MODIFIED_TIMESTAMP = PROPERTY_PREFIX + "FileLastModified"; //$NON-NLS-1$

    public static final String PROPERTY_FILE_PICKUP_TIMESTAMP = PROPERTY_PREFIX + "FilePickupTimestamp"; //$NON-NLS-1$

    //  Property values related to reading files into messages.
    public static final String VALUE_READ_MODE_TEXT = "text"; //$NON-NLS-1$
    
    public static final String VALUE_READ_MODE_BINARY = "binary"; //$NON-NLS-1$

    public static final String VALUE_READ_MODE_XML = "xml"; //$NON-NLS-1$
    
    public static final String VALUE_READ_MODE_DEFAULT = VALUE_READ_MODE_TEXT; //$NON-NLS-1$

    //  Property values related to read XML file splitting.
    public static final String MESSAGE_TYPE_ALL_ANY = "*"; //$NON-NLS-1$
    
    /**
     * These are the message type values for XML splitting, and '*' above matches any of them.
     */
    public static final String MESSAGE_TYPE_VALUE_HEADER = "HEADER"; //$NON-NLS-1$

    public static final String MESSAGE_TYPE_VALUE_TRAILER = "TRAILER"; //$NON-NLS-1$

    public static final String MESSAGE_TYPE_VALUE_RECORD = "RECORD"; //$NON-NLS-1$

    public static final String MESSAGE_TYPE_VALUE_MULTIRECORD = "MULTIRECORD"; //$NON-NLS-1$

    public static final String MESSAGE_TYPE_VALUE_OTHER = "OTHER"; //$NON-NLS-1$

    /**
     * The default message type is RECORD, not the '*' wildcard.
     */
    public static final String MESSAGE_TYPE_VALUE_DEFAULT = MESSAGE_TYPE_VALUE_RECORD; //$NON-NLS-1$
}
