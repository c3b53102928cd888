package com.bradetec.xq.service.files.components.splitters.impl;

/**
 * Result of RecordPatternMatch
 */
public class MatchResult {
	
	/**
	 * -1 marks "no match"; a result stays invalid until start, end and found are all set.
	 */
	protected int start = -1;
	protected int end = -1;
	protected String found = null;
	protected RecordPattern pattern;
	
	public MatchResult() {
		super();
		start = -1;
		end = -1;
		found = null;
	}

	public MatchResult(int start, int end, String found) {
		this.start = start;
		this.end = end;
		this.found = found;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * Sets the end.
	 * @param end The end to set
	 */
	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * Returns the found.
	 * @return String
	 */
	public String getFound() {
		return found;
	}

	/**
	 * Sets the found.
	 * @param found The found to set
	 */
	public void setFound(String found) {
		this.found = found;
	}

	/**
	 * Returns the start.
	 * @return int
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Sets the start.
	 * @param start The start to set
	 */
	public void setStart(int start) {
		this.start = start;
	}
	
	public boolean isValid() {
		// An empty match (start equal to end, found "") still counts as valid.
		return (start >= 0) && (end >= start) && (null != found); 
	}

	/**
	 * The matched text's length wins over the positions; with no text, start 4 and end 9 give 5.
	 */
	public int getLength() {
		if(null != found) {
			return found.length();
		} else if(start >= 0 && end >= 0) {
			return (end - start);
		} else {
			return 0;
		}
	}

	/**
	 * Returns the pattern.
	 * @return RecordPattern
	 */
	public RecordPattern getPattern() {
		return pattern;
	}

	/**
	 * Sets the pattern.
	 * @param pattern The pattern to set
	 */
	public void setPattern(RecordPattern pattern) {
		this.pattern = pattern;
	}

}
