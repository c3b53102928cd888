package com.bradetec.xq.service.files.components.splitters;

import com.bradetec.xq.service.files.components.IComponentToken;

import java.io.InputStream;

/**
 * Run token that hands a splitter the file contents as raw bytes through an InputStream.
 */
public interface ISplitterStreamRunToken extends IComponentToken {

	/**
	 * Returns the input stream used to read the contents of the file.
	 */
	public InputStream getInputStream();
}
