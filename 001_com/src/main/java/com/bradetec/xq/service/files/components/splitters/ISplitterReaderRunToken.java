package com.bradetec.xq.service.files.components.splitters;

import com.bradetec.xq.service.files.components.IComponentToken;

import java.io.Reader;

/**
 * Run token that hands a splitter the file contents as characters through a Reader.
 */
public interface ISplitterReaderRunToken extends IComponentToken {
	/**
	 * Returns the reader used to read the contents of the file.
	 */
	public Reader getInputReader();
}
