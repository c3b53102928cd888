package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @see com.bradetec.xq.service.files.components.splitters.impl.LinePatternSplitterComponent
 */
public class LinePatternSplitterComponentConfiguration extends SplitterComponentConfiguration
{
	// =======CONFIG TAGS (the Java names are a little different for clarity--they match
	//	 the tag names for the most part)================
	public static final String TAG_PATTERN_SPLITTER = "patternSplitter";
	public static final String TAG_HEADER_PATTERN = "headerPattern";
	public static final String TAG_RECORD_PATTERN = "recordPattern";
	public static final String TAG_COMMENT_PATTERN = "commentPattern";
	public static final String TAG_TRAILER_PATTERN = "trailerPattern";
	public static final String TAG_START = "start";
	public static final String TAG_END = "end";
	// ======== CONFIG ATTS==========================
	public static final String ATT_REC_TYPE = "recType";
	public static final String ATT_END_ON_NEXT_PATTERN_MATCH = "endOnNextPatternMatch";
	public static final String ATT_TYPE_INCLUSIVE = "inclusive";
	public static final String ATT_TYPE_TAKE_ALL_REMAINING = "takeAllRemaining";
	public static final String ATT_TYPE_START_ON_ANY = "startOnAny";
	public static final String ATT_CONTENT_START_SHIFT = "contentIndexShift";
	public static final String ATT_CONTENT_END_SHIFT = "contentIndexShift";
	public static final String ATT_IGNORE_COMMENTS = "ignoreComments";
	public static final String ATT_SEARCH_BUFFER_SIZE_IN_LINES  = "searchBufferSizeInLines";
	// ===============NON CONFIG DATA  ==========================
	/** Record type name for when not in a record section */
	public static final String UNDEFINED_REC_TYPE = "UNDEFINED_REC_TYPE";
	public static final int DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES = 500;
	
	/** Minimum number of lines for the search buffer */
	public static final int MINIMUM_SEARCH_BUFFER_LINES = 200;
	
	/** Property to set the current record type on tokens fired back via callback */
	public static final String PROPERTY_RECORD_TYPE = "recType";
	public static final boolean DEFAULT_IGNORE_COMMENTS = true;
	
	
	// ===============INSTANCE DATA==========================
	/* header and trailer only need one pattern, at most */
	protected RecordPattern headerPattern;
	protected List recordPatterns;	/* there could be multiple pattens */
	protected RecordPattern trailerPattern;
	
	protected int searchBufferSizeInLines = DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES;
	protected boolean ignoreComments = DEFAULT_IGNORE_COMMENTS;

	/**
	 * Hook to do constructor logic.
	 */
	protected void construct()
	{
		/* need empty records list for operation */
		super.construct();

		// Called as constructor logic. recordPatterns is created here because resetToDefaults and
		// addRecordPattern use the list without a null check.
		headerPattern = null;
		trailerPattern = null;
		recordPatterns = new LinkedList();
		searchBufferSizeInLines = DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES;
		ignoreComments = DEFAULT_IGNORE_COMMENTS;
	}
		

	// ======================ACCESSORS/MUTATORS==================
	
	public List getRecordPatterns()
	{
		// Returns the live list, not a copy, so changes made by the caller change this
		// configuration.
		return recordPatterns;
	}
	
	protected SplitterComponentConfiguration createInstance()
	{
		SplitterComponentConfiguration newInstance = null;
		
		try
		{
			// Instantiating getClass() makes a subclass produce an instance of its own type. If it
			// has no accessible no-argument constructor, a plain
			// LinePatternSplitterComponentConfiguration is made instead, which still satisfies the
			// cast in getCopy.
			newInstance = (SplitterComponentConfiguration)getClass().newInstance();
		}
		catch (InstantiationException ieEx)
		{
			newInstance = new LinePatternSplitterComponentConfiguration();
		}
		catch (IllegalAccessException iaEx)
		{
			newInstance = new LinePatternSplitterComponentConfiguration();
		}
		
		return newInstance;
	}
	
	/**
	 * @return a copy of this configuration, including copies of its patterns
	 */
	public IComponentConfiguration getCopy()
	{
		LinePatternSplitterComponentConfiguration copy = (LinePatternSplitterComponentConfiguration)super.getCopy();
		
		// Patterns are copied through their own getCopy() rather than handed over as the same
		// references; a null pattern stays null.
		copy.setHeaderPattern(null == getHeaderPattern() ? null : getHeaderPattern().getCopy());
		copy.setTrailerPattern(null == getTrailerPattern() ? null : getTrailerPattern().getCopy());
		copy.setSearchBufferSizeInLines(getSearchBufferSizeInLines());
		copy.setIgnoreComments(ignoreComments());
		RecordPattern currRecPattern = null;
		for (Iterator it = getRecordPatterns().iterator(); it.hasNext();)
		{
			currRecPattern = (RecordPattern)it.next();
			// addRecordPattern appends, keeping the original order, so the copy's list is expected
			// to start empty.
			copy.addRecordPattern(currRecPattern.getCopy());
		}
		
		return copy;
	}
	/**
	 * Resets the patterns and settings to their defaults.
	 * @see com.bradetec.xq.service.files.components.IComponentConfiguration#resetToDefaults()
	 */
	public void resetToDefaults()
	{
		super.resetToDefaults();
		
		headerPattern = null;
		trailerPattern = null;
		searchBufferSizeInLines = DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES;
		ignoreComments = DEFAULT_IGNORE_COMMENTS;
		
		// The list is cleared in place, so a list obtained earlier from getRecordPatterns sees the
		// change.
		recordPatterns.clear();
	}
	
	public void addRecordPattern(RecordPattern newPattern)
	{
		// Null patterns are ignored. Duplicates are kept, and the list order is the order of
		// addition.
		if (null != newPattern)
		{
			recordPatterns.add(newPattern);
		}
	}

	public RecordPattern getHeaderPattern()
	{
		return headerPattern;
	}

	/**
	 * Can set to null if no header desired.
	 * @param newHeaderPattern
	 */
	public void setHeaderPattern(RecordPattern newHeaderPattern)
	{
		headerPattern = newHeaderPattern;
	}

	public RecordPattern getTrailerPattern()
	{
		return trailerPattern;
	}
	
	/**
	 * Can set to null if no trailer desired.
	 * @param newTrailerPattern
	 */
	public void setTrailerPattern(RecordPattern newTrailerPattern)
	{
		trailerPattern = newTrailerPattern;
	}

	public int getSearchBufferSizeInLines()
	{
		return searchBufferSizeInLines;
	}

	public void setSearchBufferSizeInLines(int newSearchBufferSizeInLines)
	{
		searchBufferSizeInLines = newSearchBufferSizeInLines;
	}

	public boolean ignoreComments()
	{
		return ignoreComments;
	}

	public void setIgnoreComments(boolean newIgnoreComments)
	{
		ignoreComments = newIgnoreComments;
	}
}
