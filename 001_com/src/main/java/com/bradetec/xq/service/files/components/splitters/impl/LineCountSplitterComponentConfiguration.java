package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;

/**
 * Holds how many lines make up the header, each record and the trailer. The defaults are 0, 1 and
 * 0, and they are set both in construct and in resetToDefaults. Copying builds a new instance of
 * the runtime class and then carries the three counts over.
 */
public class LineCountSplitterComponentConfiguration extends SplitterComponentConfiguration {

	// XML tags
	public static final String TAG_LINE_COUNT_SPLITTER_COMPONENT            = "lineCountSplitterComponent";
	public static final String TAG_HEADER_LINE_COUNT                       = "headerLineCount";
	public static final String TAG_RECORD_LINE_COUNT                       = "recordLineCount";
	public static final String TAG_TRAILER_LINE_COUNT                      = "trailerLineCount";
	
	// initialized in construct
	protected int headerLineCount;
	protected int recordLineCount;
	protected int trailerLineCount;

	protected void construct() {
		super.construct();

		// set the initial values to defaults
		this.setHeaderLineCount(0);
		this.setRecordLineCount(1);
		this.setTrailerLineCount(0);
    }

	public int getHeaderLineCount() {
		return headerLineCount;
	}

	public void setHeaderLineCount(int headerLineCount) {
		this.headerLineCount = headerLineCount;
	}

	public int getRecordLineCount() {
		return recordLineCount;
	}

	public void setRecordLineCount(int recordLineCount) {
		this.recordLineCount = recordLineCount;
	}

	public int getTrailerLineCount() {
		return trailerLineCount;
	}

	public void setTrailerLineCount(int trailerLineCount) {
		this.trailerLineCount = trailerLineCount;
	}

	protected SplitterComponentConfiguration createInstance() {
		SplitterComponentConfiguration clone = null;
		// this makes the cloning easier when inheriting
		try {
			// Using the runtime class lets a subclass's copy keep its own type. If reflection
			// fails, for instance without an accessible no-arg constructor, the copy falls back to
			// this class.
			clone = (SplitterComponentConfiguration)this.getClass().newInstance();
		} catch (InstantiationException e) {
			clone = new LineCountSplitterComponentConfiguration();
		} catch (IllegalAccessException e) {
			clone = new LineCountSplitterComponentConfiguration();
		}
		return clone;
	}

	public IComponentConfiguration getCopy() {
		// The counts are set after the parent copy, so they override whatever values the newly
		// created instance started with.
		LineCountSplitterComponentConfiguration copy = (LineCountSplitterComponentConfiguration)super.getCopy();
		
		copy.setHeaderLineCount(getHeaderLineCount());
		copy.setRecordLineCount(getRecordLineCount());
		copy.setTrailerLineCount(getTrailerLineCount());
		
		return copy;
	}

	public void resetToDefaults() {
		super.resetToDefaults();
		// re-init with default values
		this.setHeaderLineCount(0);
		this.setRecordLineCount(1);
		this.setTrailerLineCount(0);
	}
}
