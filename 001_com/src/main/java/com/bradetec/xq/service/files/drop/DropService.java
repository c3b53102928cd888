package com.bradetec.xq.service.files.drop;

/**
 * This is the actual service class implementation.  This can be subclassed to
 * create variations on the file drop theme if desired.
 * 
 */

public class DropService extends FileDropServiceShell
{
	// no additional methods are required
}
