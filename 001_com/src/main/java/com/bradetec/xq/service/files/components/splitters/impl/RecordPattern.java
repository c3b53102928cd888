package com.bradetec.xq.service.files.components.splitters.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * A single pattern to be searched within character content
 */
public class RecordPattern {

	/**
	 * The constructor's range check relies on TYPE_HEADER being the lowest code and TYPE_UNDEFINED
	 * the highest.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_RECORD = 1;
	public static final int TYPE_COMMENT = 2;
	public static final int TYPE_TRAILER = 3;
	public static final int TYPE_OTHER_SEND = 4;
	public static final int TYPE_OTHER_IGNORE = 5;
	public static final int TYPE_UNDEFINED = 6;
	public static final int TYPE_DEFAULT = TYPE_UNDEFINED;

	protected String startPatternString = null;
	protected String endPatternString = null;
	protected int type = TYPE_DEFAULT;
	protected String recType = "";
	protected boolean includeStartingPattern = true;
	protected int contentStartIndex = 0;
	protected boolean includeEndingInPattern = true;
	protected int contentEndIndex = 0;
	protected boolean startOnAnyCharacter = false;
	protected boolean endOnNextPatternMatch = false;
	protected boolean takeAllRemaining = false;

	// compiled lazily from the pattern strings
	protected Pattern startPattern = null;
	/**
	 * Once compiled, a pattern is kept; the string setters do not clear it, so changing a pattern
	 * string after the first match does not affect matching.
	 */
	protected Pattern endPattern = null;

	/** 
	 * default constructor
	 */
	public RecordPattern() {
		// defaults have been set on protected vars
	}

	/** 
	 * constructor with values
	 */
	public RecordPattern(String startPattern, String endPattern, int aType) {
		startPatternString = startPattern;
		endPatternString = endPattern;
		// out of range types fall back to undefined
		if(aType < TYPE_HEADER || aType > TYPE_UNDEFINED) {
			type = TYPE_UNDEFINED;
		} else {
			type = aType;
		}
	}

	public boolean endOnNextPatternMatch() {
		return endOnNextPatternMatch;
	}

	/**
	 * Sets the endOnNextPatternMatch.
	 * @param endOnNextPatternMatch The endOnNextPatternMatch to set
	 */
	public void setEndOnNextPatternMatch(boolean endOnNextPatternMatch) {
		this.endOnNextPatternMatch = endOnNextPatternMatch;
	}

	/**
	 * Returns the endPatternString.
	 * @return String
	 */
	public String getEndPatternString() {
		return endPatternString;
	}

	/**
	 * Sets the endPatternString.
	 * @param endPatternString The endPatternString to set
	 */
	public void setEndPatternString(String endPatternString) {
		this.endPatternString = endPatternString;
	}

	/**
	 * Returns true if the end pattern is supposed to be included
	 */
	public boolean includeEndingInPattern() {
		return includeEndingInPattern;
	}

	/**
	 * Sets if the end pattern shall be included or excluded
	 * @param includeEndingInPattern new value
	 */
	public void setIncludeEndingInPattern(boolean includeEndingInPattern) {
		this.includeEndingInPattern = includeEndingInPattern;
	}

	/**
	 * Returns the startOnAnyCharacter.
	 * @return boolean
	 */
	public boolean startOnAnyCharacter() {
		return startOnAnyCharacter;
	}

	/**
	 * Sets the startOnAnyCharacter.
	 * @param startOnAnyCharacter The startOnAnyCharacter to set
	 */
	public void setStartOnAnyCharacter(boolean startOnAnyCharacter) {
		this.startOnAnyCharacter = startOnAnyCharacter;
	}

	/**
	 * Returns the startPatternString.
	 * @return String
	 */
	public String getStartPatternString() {
		return startPatternString;
	}

	/**
	 * Sets the startPatternString.
	 * @param startPatternString The startPatternString to set
	 */
	public void setStartPatternString(String startPatternString) {
		this.startPatternString = startPatternString;
	}
	/**
	 * Returns the takeAllRemaining.
	 * @return boolean
	 */
	public boolean takeAllRemaining() {
		return takeAllRemaining;
	}

	/**
	 * Sets the takeAllRemaining.
	 * @param takeAllRemaining The takeAllRemaining to set
	 */
	public void setTakeAllRemaining(boolean takeAllRemaining) {
		this.takeAllRemaining = takeAllRemaining;
	}

	/**
	 * Returns the type.
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type The type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Copies every setting but not the compiled patterns; the copy compiles its own on first use.
	 */
	public RecordPattern getCopy() {
		RecordPattern retVal = new RecordPattern();
		retVal.setEndOnNextPatternMatch(endOnNextPatternMatch());
		retVal.setEndPatternString(getEndPatternString());
		retVal.setIncludeEndingInPattern(includeEndingInPattern());
		retVal.setStartOnAnyCharacter(startOnAnyCharacter());
		retVal.setStartPatternString(getStartPatternString());
		retVal.setTakeAllRemaining(takeAllRemaining());
		retVal.setType(getType());
		retVal.setIncludeStartingPattern(includeStartingPattern());
		retVal.setRecType(getRecType());
		retVal.setContentStartIndex(getContentStartIndex());
		retVal.setContentEndIndex(getContentEndIndex());
		return retVal;
	}

	public boolean includeStartingPattern() {
		return includeStartingPattern;
	}

	public void setIncludeStartingPattern(boolean includeStartingPattern) {
		this.includeStartingPattern = includeStartingPattern;
	}

	public int getContentEndIndex() {
		return contentEndIndex;
	}

	public void setContentEndIndex(int contentEndIndex) {
		this.contentEndIndex = contentEndIndex;
	}

	public int getContentStartIndex() {
		return contentStartIndex;
	}

	public void setContentStartIndex(int contentStartIndex) {
		this.contentStartIndex = contentStartIndex;
	}
	
	/** 
	 * end pattern match
	 * @return match of the end pattern, invalid if there is no match
	 */
	public MatchResult getEndIndexStartingFrom(int searchStart, CharSequence content) {
		MatchResult retVal = new MatchResult(); // default is invalid
		// The positions run from searchStart to the content end, and found holds that remainder;
		// e.g. content of 20 characters with searchStart 5 gives start 5, end 20, and 15 found
		// characters.
		if(takeAllRemaining()) {
			int length = content.length();
			retVal.setStart(searchStart);
			retVal.setEnd(length);
			retVal.setFound(content.subSequence(searchStart, length).toString());
			retVal.setPattern(this);
		} else {
			
			// A blank end pattern string gives an invalid result instead of an empty match.
			if(hasEndPattern()) {
				Matcher matcher = getEndPattern().matcher(content);
				
				// find(int) resets the matcher and searches from that index; an index outside the
				// content throws IndexOutOfBoundsException.
				if(matcher.find(searchStart)) {
					retVal.setStart(matcher.start());
					retVal.setEnd(matcher.end());
					retVal.setFound(matcher.group());
					retVal.setPattern(this);
				} 
			}
			
		}
		return retVal;
	}

	public Pattern getEndPattern() {
		if(null == endPattern) {
			if(null != endPatternString) {
				// MULTILINE lets ^ and $ match at every line break in the buffer, not only at its
				// ends; a bad expression throws PatternSyntaxException here, on first use.
				endPattern = Pattern.compile(endPatternString, Pattern.MULTILINE);
			}
		}
		return endPattern;
	}

	public Pattern getStartPattern() {
		if(null == startPattern) {
			if(null != startPatternString) {
				startPattern = Pattern.compile(startPatternString, Pattern.MULTILINE);
			}
		}
		return startPattern;
	}

	public boolean hasStartPattern() {
		if(null == startPatternString) {
			return false;
		} else {
			// A whitespace-only string counts as no pattern, so no match is attempted.
			return (!"".equals(startPatternString.trim()));
		}
	}

	public boolean hasEndPattern() {
		if(null == endPatternString) {
			return false;
		} else {
			return (!"".equals(endPatternString.trim()));
		}
	}

	/** 
	 * start pattern match
	 * @return match of the start pattern, invalid if there is no match
	 */
	public MatchResult getStartIndexStartingFrom(int searchStart, CharSequence content) {
		MatchResult retVal = new MatchResult(); // default is invalid
		
		if(hasStartPattern()) {
			
			Matcher matcher = getStartPattern().matcher(content);
			
			if(matcher.find(searchStart)) {
				retVal.setStart(matcher.start());
				retVal.setEnd(matcher.end());
				retVal.setFound(matcher.group());
				retVal.setPattern(this);
			} 
			
		} 
		// else default - not found because no pattern specified
		
		return retVal;
	}

	public String getRecType() {
		return recType;
	}

	public void setRecType(String string) {
		recType = string;
	}

}
