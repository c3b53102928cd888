package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the splitter settings: an optional header, ordered record patterns, an optional trailer,
 * and the buffer and comment options.
 */
public class RegExpPatternSplitterComponentConfiguration 
	extends SplitterComponentConfiguration {
	
	public static final String TAG_PATTERN_SPLITTER = "regexpPatternSplitter";
	public static final String TAG_HEADER_PATTERN = "headerPattern";
	public static final String TAG_RECORD_PATTERN = "recordPattern";
	public static final String TAG_COMMENT_PATTERN = "commentPattern";
	public static final String TAG_TRAILER_PATTERN = "trailerPattern";

	public static final String TAG_START = "start";
	public static final String TAG_END = "end";
	public static final String ATT_REC_TYPE = "recType";
	public static final String ATT_END_ON_NEXT_PATTERN_MATCH = "endOnNextPatternMatch";
	public static final String ATT_TYPE_INCLUSIVE = "inclusive";
	public static final String ATT_TYPE_TAKE_ALL_REMAINING = "takeAllRemaining";
	public static final String ATT_TYPE_START_ON_ANY = "startOnAny";

	// content index shifts, positive or negative
	public static final String ATT_CONTENT_START_SHIFT = "contentIndexShift";
	/**
	 * Both shifts use one attribute name; they are told apart by sitting on the start or the end
	 * element.
	 */
	public static final String ATT_CONTENT_END_SHIFT = "contentIndexShift";
	

	public static final String ATT_FULL_LINE_PATTERNS = "fullLinePatterns";


	public static final String ATT_IGNORE_COMMENTS = "ignoreComments";
	public static final String ATT_SEARCH_BUFFER_SIZE_IN_LINES = "searchBufferSizeInLines";

	/** in case xml contains no such attribute */
	public static final String UNDEFINED_REC_TYPE = "UNDEFINED_REC_TYPE";

	/**
	 * The default and the lower bound for the search buffer, matching the literals 500 and 200 the
	 * provider applies.
	 */
	public static final int DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES = 500;
	public static final int MINIMUM_SEARCH_BUFFER_LINES = 200;

	public static final String PROPERTY_RECORD_TYPE = ATT_REC_TYPE;

	/** default is to ignore comments from input */
	public static final boolean DEFAULT_IGNORE_COMMENTS = true;

	/** default is that entire lines match */
	public static final boolean DEFAULT_FULL_LINE_PATTERNS = true;

	/**
	 * \r\n is tried before \n and \r, so a CR LF pair ends one line rather than two.
	 */
	public static final String DEFAULT_END_PATTERN = "\\r\\n|\\n|\\r"; // one line at a time

	protected RecordPattern headerPattern;
	protected List recordPatterns;
	protected RecordPattern trailerPattern;
	protected int searchBufferSizeInLines = DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES;
	protected boolean ignoreComments = DEFAULT_IGNORE_COMMENTS;
	protected boolean fullLinePatterns = DEFAULT_FULL_LINE_PATTERNS;

	/*
	 *  @see com.bradetec.xq.service.files.components.splitters.impl.SplitterComponentConfiguration#construct()
	 */
	protected void construct() {
		// init base base
		super.construct();
		headerPattern = null;
		trailerPattern = null;
		// Must be non-null after construction, because resetToDefaults clears this list and
		// getCopy iterates it.
		recordPatterns = new LinkedList();
		searchBufferSizeInLines = DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES;
		ignoreComments = DEFAULT_IGNORE_COMMENTS;
		fullLinePatterns = DEFAULT_FULL_LINE_PATTERNS;
	}
	public List getRecordPatterns() {
		// Returns the live list, so changes through it alter this configuration.
		return recordPatterns;
	}

	protected SplitterComponentConfiguration createInstance() {
		
		SplitterComponentConfiguration retVal = null;
		try {
			Class aClass = getClass();
			// Instantiates the runtime class through its no-argument constructor; if that fails, a
			// plain RegExpPatternSplitterComponentConfiguration is returned instead.
			retVal = (SplitterComponentConfiguration)aClass.newInstance();
		} catch (InstantiationException e1) {
			retVal = new RegExpPatternSplitterComponentConfiguration();
		} catch (IllegalAccessException e2) {
			retVal = new RegExpPatternSplitterComponentConfiguration();
		}
		return retVal;
	}

	/**
	 * @see com.bradetec.xq.service.files.components.IComponentConfiguration#getCopy()
	 */
	public IComponentConfiguration getCopy() {
		// The cast requires the base copy to be of this class; patterns are then copied one by
		// one, keeping record order, so editing the copy leaves this one untouched.
		RegExpPatternSplitterComponentConfiguration retVal = 
			(RegExpPatternSplitterComponentConfiguration)super.getCopy();

		// duplicate this special config with deep copies of the patterns
		if(null != getHeaderPattern()) {
			retVal.setHeaderPattern(getHeaderPattern().getCopy());
		}
		if(null != getTrailerPattern()) {
			retVal.setTrailerPattern(getTrailerPattern().getCopy());
		}
		retVal.setSearchBufferSizeInLines(getSearchBufferSizeInLines());
		retVal.setIgnoreComments(ignoreComments());
		retVal.setFullLinePatterns(fullLinePatterns());
		
		Iterator myRecords = getRecordPatterns().iterator();
		RecordPattern recordPattern = null;
		while(myRecords.hasNext()) {
			recordPattern = (RecordPattern)myRecords.next();
			retVal.addRecordPattern(recordPattern.getCopy());
		}
		
		return retVal;
	}
	
	/**
	 * Resets this configuration to its defaults,
	 * e.g. all patterns are removed.
	 */
	public void resetToDefaults() {
		
		// get base reset
		super.resetToDefaults();

		// plus this plugin's stuff
		headerPattern = null;
		trailerPattern = null;
		searchBufferSizeInLines = DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES;
		ignoreComments = DEFAULT_IGNORE_COMMENTS;
		fullLinePatterns = DEFAULT_FULL_LINE_PATTERNS;
		// Cleared in place, so a list obtained earlier from getRecordPatterns is emptied as well.
		recordPatterns.clear();
	}

	public void addRecordPattern(RecordPattern recordPattern) {
		// Null is ignored; duplicates are kept in insertion order.
		if(null != recordPattern) {
			recordPatterns.add(recordPattern);
		}
	}

	/**
	 * Returns the headerPattern.
	 * @return RecordPattern
	 */
	public RecordPattern getHeaderPattern() {
		return headerPattern;
	}

	/**
	 * Returns the searchBufferSizeInLines.
	 * @return int
	 */
	public int getSearchBufferSizeInLines() {
		return searchBufferSizeInLines;
	}

	/**
	 * Returns the trailerPattern.
	 * @return RecordPattern
	 */
	public RecordPattern getTrailerPattern() {
		return trailerPattern;
	}

	/**
	 * Sets the headerPattern.
	 * @param headerPattern The headerPattern to set
	 */
	public void setHeaderPattern(RecordPattern headerPattern) {
		this.headerPattern = headerPattern;
	}

	/**
	 * Sets the searchBufferSizeInLines.
	 * @param searchBufferSizeInLines The searchBufferSizeInLines to set
	 */
	public void setSearchBufferSizeInLines(int searchBufferSizeInLines) {
		this.searchBufferSizeInLines = searchBufferSizeInLines;
	}

	/**
	 * Sets the trailerPattern.
	 * @param trailerPattern The trailerPattern to set
	 */
	public void setTrailerPattern(RecordPattern trailerPattern) {
		this.trailerPattern = trailerPattern;
	}

	/**
	 * Returns the ignoreComments.
	 * @return boolean
	 */
	public boolean ignoreComments() {
		return ignoreComments;
	}

	/**
	 * Sets the ignoreComments.
	 * @param ignoreComments The ignoreComments to set
	 */
	public void setIgnoreComments(boolean ignoreComments) {
		this.ignoreComments = ignoreComments;
	}

	/**
	 * Returns the fullLinePatterns.
	 * @return boolean
	 */
	public boolean fullLinePatterns() {
		return fullLinePatterns;
	}

	/**
	 * Sets the fullLinePatterns.
	 * @param fullLinePatterns The fullLinePatterns to set
	 */
	public void setFullLinePatterns(boolean fullLinePatterns) {
		this.fullLinePatterns = fullLinePatterns;
	}
}
