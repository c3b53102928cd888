package com.bradetec.xq.service.files.splitters;

/**
 * This class creates a Splitter service processor class for the
 * abstract base class within the package for runtime use. 
 * 
 */
public class SplitterService extends SplitterServiceShell
{

}
