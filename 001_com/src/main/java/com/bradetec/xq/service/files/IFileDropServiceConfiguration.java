/*
 * Adds output naming and drop-mode settings to a file service configuration.
 */
package com.bradetec.xq.service.files;

public interface IFileDropServiceConfiguration extends IFileServiceConfiguration 
{
    /**
     * Naming modes for the filename and the directory name; both default to fixed.
     */
    public static final int NAME_MODE_FIXED = 0;
    public static final int NAME_MODE_FROM_HEADER = 1;
    public static final int NAME_MODE_GENERATED_PATTERN_WITH_TIMESTAMP = 2;
    
    public static final int NAME_MODE_DEFAULT_FILENAME = NAME_MODE_FIXED;
    public static final int NAME_MODE_DEFAULT_DIRECTORY_NAME = NAME_MODE_FIXED;
    
    /**
     * Drop modes are named as strings here, whereas getDropMode and setDropMode carry an int.
     */
    public String DROP_MODE_OVERWRITE_STRING = "OVERWRITE";
    public String DROP_MODE_APPEND_STRING = "APPEND";
    public String DROP_MODE_DISCARD_STRING = "DISCARD";
    
    public String DROP_MODE_DEFAULT = DROP_MODE_OVERWRITE_STRING;
    
    public String getFilename();
    public String getDirectoryName();
    
    /**
     * Each mode setter takes one of the NAME_MODE codes.
     */
    public void setFilenameMode(int nameMode);
    public void setDirectoryNameMode(int nameMode);
    
    public int getDirectoryNameMode();
    public int getFilenameMode();
    
    public int getDropMode();
    public void setDropMode(int aMode);
    
}
