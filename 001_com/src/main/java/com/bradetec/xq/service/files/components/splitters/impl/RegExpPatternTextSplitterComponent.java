/*
 * Splits text read from a Reader into header, record, comment, trailer and other segments. A
 * combined start pattern finds candidate positions, the candidate RecordPattern whose end comes
 * first is chosen, and the segment text is cut out of a character window that slides forward.
 * doInitProcess must run before doRunProcess, because it builds topPattern and startOnAnyPatterns
 * from the configuration. Each chosen segment goes through sendRecordNEW to sendWorkCallback,
 * which holds it back until the next one arrives, so sendPendingContents can flag the final
 * segment as last. The pending text, the segment counter and the current run token are instance
 * state shared by every method during a run.
 */
package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponentCallback;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.impl.BaseComponent;
import com.bradetec.xq.service.files.components.impl.ComponentCallbackTokenDispatchable;
import com.bradetec.xq.service.files.components.splitters.ISplitterComponent;
import com.bradetec.xq.service.files.components.splitters.ISplitterReaderRunToken;
import com.bradetec.xq.service.files.components.splitters.ISplitterStreamRunToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RegExpPatternTextSplitterComponent splits the text read from a Reader into
 * header, record and trailer segments using the configured regular expression patterns.
 * Each record found is held back until the next one is found, so that the last
 * segment can be flagged as the last or only one.
 */
public class RegExpPatternTextSplitterComponent extends BaseComponent	implements ISplitterComponent
	{
	protected static final String testFilename = "C:\\ESBSamples\\test\\output.txt";    	//the name of the file
	protected File testFile = null;  
	protected FileWriter testWriter = null;
	protected static final boolean testOn = false;
	//the start patterns compiled into one pattern for performance
	protected Pattern topPattern;
	/**
	 * Patterns that may begin at any character. createTopPattern refills this list,
	 * doSplitFromReader tries them against the unmatched gap before each top match, and
	 * getPossiblePatterns appends them to every candidate list.
	 */
	protected List startOnAnyPatterns;
	/**
	 * Segment text held back by sendWorkCallback until either the next segment or the end of input
	 * shows whether it is the last one; null means nothing is pending.
	 */
	protected String pendingToSendContents = null;
	/**
	 * Pattern that recognised the pending text; hasSendPendingContents needs both this field and
	 * the text to be non-null.
	 */
	protected RecordPattern pendingToSendRecognizedPattern = null;
	/**
	 * Zero-based index written on each dispatched segment. clearSendPendingContents resets it at
	 * the start of every reader split, and sendPendingContents advances it only when a segment is
	 * actually handed to the callback.
	 */
	protected int nextSegmentIndex = 0;
	/**
	 * Run token in progress, set and cleared by doRunProcess; sendPendingContents copies its
	 * properties onto each outgoing segment, so it must be set while segments are sent. It is
	 * cleared only when the split returns normally.
	 */
	protected IComponentToken currentRunToken;
	/**
	 * Only the reader token class is advertised. It is resolved by name through loadClass while
	 * this class initialises, so a missing class fails initialisation rather than the first run.
	 */
	protected static final Class[]	RUN_TOKENS_UNDERSTOOD =
		new Class[]	{
			loadClass("com.bradetec.xq.service.files.components.splitters.ISplitterReaderRunToken")
		};

	/**
	 * no args constructor
	 */
	public RegExpPatternTextSplitterComponent ()
		{
		super();
		//no op
		}


	
	/**
	 * baseclass constructor
	 *
	 * @param callback - the object to callback when data extracted
	 */
	public RegExpPatternTextSplitterComponent (IComponentCallback callback)
		{
		super(callback);
		//no op
		}


	/**
	 * (non-Javadoc)
		 * @see com.bradetec.xq.service.files.components.impl.BaseComponent#construct()
	 */
	protected void construct ()
		{
		super.construct();
		// A fresh list here lets createTopPattern simply clear and refill it on every init.
		startOnAnyPatterns = new LinkedList();
		currentRunToken = null;
		}	
	
	
	/** 
	 * (non-Javadoc)
	 * @return one element Array containing the class that this compnent understands to be an 
	 * IComponentRunToken.
	 * 
	 * @see com.bradetec.xq.service.files.components.IComponent#getUnderstoodRunTokenClasses()
	 */
	public Class[] getUnderstoodRunTokenClasses ()
		{
		return RUN_TOKENS_UNDERSTOOD;
		}
	


	/** 
	 * (non-Javadoc)
	 * @param configuration - received from the FileIOAdapter or extending class
	 * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doInitProcess(com.bradetec.xq.service.files.components.IComponentConfiguration)
	 */
	protected void doInitProcess (IComponentConfiguration configuration)
		{
		// Every later method casts getConfiguration() to this type, so any other configuration is
		// rejected up front.
		if( ! (configuration instanceof RegExpPatternSplitterComponentConfiguration ) )
			{
			throw new IllegalArgumentException(
					"IFileProcessConfiguration received in RegExpPatternTextSplitterComponent.doInitProcess(...) "
					+ "MUST be an instanceof RegExpPatternSplitterComponentConfiguration");
			}
		// Stored first because createTopPattern reads the configuration back through
		// getConfiguration().
		setConfiguration( configuration );
		createTopPattern();
		}


	/** 
	 * create top pattern composed of the start patterns of header, records and trailer,
	 * joined with "|"
	 */
	protected void createTopPattern ()
		{
		// Start patterns are joined in header, record, trailer order, e.g. header "H", records "D"
		// and "C", trailer "T" give "H|D|C|T". A bar is added only when the buffer is non-empty,
		// so a header without a start pattern leaves no leading bar. When a top match occurs, the
		// leftmost alternative that matches at that position supplies the matched text.
		StringBuffer topPatternStringBuff = new StringBuffer();

		RegExpPatternSplitterComponentConfiguration configuration =
			(RegExpPatternSplitterComponentConfiguration) getConfiguration();
		RecordPattern headerPattern = configuration.getHeaderPattern();
		RecordPattern trailerPattern = configuration.getTrailerPattern();
		List recordPatterns = configuration.getRecordPatterns();
		startOnAnyPatterns.clear();
		//first use header start pattern
		if( null != headerPattern )
			{
			if( headerPattern.startOnAnyCharacter() )
				{
				startOnAnyPatterns.add( headerPattern );
				}
			if( headerPattern.hasStartPattern() )
				{
				topPatternStringBuff.append(
					headerPattern.getStartPatternString() );
				}
			}
		RecordPattern recordPattern;
		//now use record patterns
		Iterator recordPatternsIter = recordPatterns.iterator();
		while( recordPatternsIter.hasNext() )
			{
			recordPattern = (RecordPattern) recordPatternsIter.next();
			if( recordPattern.startOnAnyCharacter() )
				{
				startOnAnyPatterns.add( recordPattern );
				}
			if( recordPattern.hasStartPattern() )
				{
				if( 0 < topPatternStringBuff.length() )
					{
					topPatternStringBuff.append( "|" );
					}
				topPatternStringBuff.append(
					recordPattern.getStartPatternString() );
				}
			}
		//finally use trailer start pattern
		if( null != trailerPattern )
			{
			if( trailerPattern.startOnAnyCharacter() )
				{
				startOnAnyPatterns.add( trailerPattern );
				}
			if( trailerPattern.hasStartPattern() )
				{
				if( 0 < topPatternStringBuff.length() )
					{
					topPatternStringBuff.append( "|" );
					}
				topPatternStringBuff.append(
					trailerPattern.getStartPatternString() );
				}
			}
		// MULTILINE lets ^ and $ in start patterns match at every line boundary of the input
		// rather than only at its ends. If no pattern has a start pattern, the empty expression
		// matches at every offset.
		topPattern = Pattern.compile(topPatternStringBuff.toString(), Pattern.MULTILINE);
		}


	/** 
	 * @throws IllegalArgumentException if currentRunToken is not an ISplitterReaderRunToken
	 * @param currentRunToken - received from the FileIOAdapter or extending class
	 * <p>
	 * sequentially loops through the input Reader using the patterns to
	 * determine if the data is a Header, a Record a Trailer or other
	 * <p>
	 * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doRunProcess(com.bradetec.xq.service.files.components.IComponentToken)
	 */
	protected void doRunProcess (IComponentToken currentRunToken)
		{
		// Kept in a field so sendPendingContents can copy the token's properties while segments
		// are dispatched during this run.
		this.currentRunToken = currentRunToken;
		// The stream check comes first, so a token implementing both interfaces takes the stream
		// path and gets UnsupportedOperationException.
		if( currentRunToken instanceof ISplitterStreamRunToken )
			{
			doSplitFromStream( (ISplitterStreamRunToken) currentRunToken );
			}
		else if( currentRunToken instanceof ISplitterReaderRunToken )
			{
			doSplitFromReader( (ISplitterReaderRunToken) currentRunToken );
			}
		else
			{
			throw new IllegalArgumentException(
					"IFileProcessRunToken used as input to RegExpPatternTextSplitterComponent.doRunProcess(...) "
					+ "MUST be an instance of ISplitterReaderRunToken");
			}
		this.currentRunToken = null;
		}
	
	
	/**
	 * (non-Javadoc)
	 * @param inputStreamToken - received from the FileIOAdapter or extending class
	 * @throws UnsupportedOperationException - Stream splitting is not yet supported from input methods
	 */
	protected void doSplitFromStream (ISplitterStreamRunToken inputStreamToken)
		{
		throw new UnsupportedOperationException(
				"RegExpPatternTextSplitterComponent.doSplitFromStream is not yet supported");
		}

	/**
	 * (non-Javadoc)
		 * @param inputReaderRunToken - supplies the Reader to split
	 */
	protected void doSplitFromReader (ISplitterReaderRunToken inputReaderRunToken)
		{
		// Drops any segment left from a previous run and restarts segment numbering at zero.
		clearSendPendingContents();
		Reader inputReader = inputReaderRunToken.getInputReader();
		BufferedReader bufReader;
		// The text is read through inputReader by getCharSequenceFromReader; bufReader is only
		// closed at abort and in the finally block.
		if( inputReader instanceof BufferedReader )
			{
			bufReader = (BufferedReader) inputReader;
			}
		else
			{
			bufReader = new BufferedReader( inputReader );
			}
		RegExpPatternSplitterComponentConfiguration configuration =
			(RegExpPatternSplitterComponentConfiguration) getConfiguration();
		RecordPattern headerPattern = configuration.getHeaderPattern();
		// An abort requested before reading closes both readers and returns without sending
		// anything.
		if(isAbortRequested())
			{
			try {
				if( null != bufReader )
					{
					bufReader.close();
					}
				if( null != inputReader )
					{
					inputReader.close();
					}
			} catch (IOException e) {
			}
			return;
			}
		// A header is only recognised until the first segment is chosen (the flag drops at the
		// send step), and never when no header pattern is configured.
		boolean isHeaderAllowedPatternTest = true;
		if( null == headerPattern )
			{
			isHeaderAllowedPatternTest = false;
			}
		try
			{
			//go until no characters left in the topPattern for the file if
			//abort not requested
			int patternSearchOffset = 0; //location of missed pattern to search
			String patternMatchString = null;
			int startIndex = 0;
			int endIndex = 0;
			RecordPattern endRegExpPattern = null;
			RecordPattern regExpPattern = null;
			RecordPattern matchedEndPattern = null;
			MatchResult nextPatternResult = null;
			MatchResult nextRecordResult = null;
			MatchResult matchResult = null;
			// All positions below are offsets into this windowed sequence; at the end of each pass
			// the window is moved forward to the new search offset.
			CharSequence inputCS = getCharSequenceFromReader( inputReader );
			Matcher m = topPattern.matcher( inputCS );
			// find(int) resets the matcher and searches from the given offset, so each pass
			// restarts exactly where the previous segment or skipped match ended.
			while( m.find( patternSearchOffset ) )
				{
				if(isAbortRequested())
					{
					try {
						if( null != bufReader )
							{
							bufReader.close();
							}
						if( null != inputReader )
							{
							inputReader.close();
							}
					} catch (IOException e2) {
					}
					return;
					}
				// Bounds and text of the top match; they may be replaced below when a start-on-any
				// pattern wins at the gap.
				startIndex = m.start();
				endIndex = m.end();
				patternMatchString = m.group();
				// Candidates whose start pattern matches at the beginning of the matched text,
				// plus start-on-any patterns; the header is excluded once headers are no longer
				// allowed.
				List possibleMatches = getPossiblePatterns( patternMatchString, isHeaderAllowedPatternTest ); 
				if(isAbortRequested())
				{
					try {
					if( null != bufReader )
						{
						bufReader.close();
						}
					if( null != inputReader )
						{
						inputReader.close();
						}
					} catch (IOException e) {
					}
					return;
				}
				// A match that no pattern claims is skipped. For an empty match at 10, the offset
				// becomes 11, so the same empty match is not found again.
				if( possibleMatches.isEmpty() )
					{
					//nothing recognized, so continue the search after endIndex
					patternSearchOffset = endIndex;
					// an empty start match must not be found again at the same offset
					if( endIndex == startIndex )
						{
						// At the end of input, stepping one past the length would make find(int)
						// throw IndexOutOfBoundsException, so the loop stops instead.
						if( endIndex >= inputCS.length() )
							{
							break;
							}
						patternSearchOffset++;
						}
					}
				else
					{
					//at least one matched, choose the end that starts first
					endRegExpPattern = null; //end one matched
					regExpPattern = null; //main one matched
					nextPatternResult = null; //place to store record match result 
					matchResult = null; //place to store matched result
					//look for patterns that should be starting on the any character, like right now
					if( ! startOnAnyPatterns.isEmpty() )
						{
						// Only when text lies between the search offset and the top match can a
						// start-on-any segment begin there. For example, with offset 0 and the top
						// match at 40, these patterns are searched for an end starting at 0.
						if( startIndex > patternSearchOffset )
							{
							RecordPattern testPattern;
							Iterator i = startOnAnyPatterns.iterator();
							while( i.hasNext() )
								{
								if(isAbortRequested())
								{
									try {
									if( null != bufReader )
										{
										bufReader.close();
										}
									if( null != inputReader )
										{
										inputReader.close();
										}
									} catch (IOException e) {
									}
									return;
								}
								// The header exclusion below mirrors the one in
								// getPossiblePatterns.
								testPattern = (RecordPattern) i.next();
								//if the startOnAnyPattern is the headerpattern and
								//we aren't still checking for header patterns, skip it
								if( (testPattern == headerPattern) &&
								    ( ! isHeaderAllowedPatternTest ) )
									{
									continue;
									}
								// Assumes the pattern ends on its own end match; a following
								// record start may replace this below.
								endRegExpPattern = testPattern;
								if( testPattern.endOnNextPatternMatch() )
									{
									// For patterns ending at the next record, this finds the
									// earliest start of any other record pattern or the trailer
									// from the offset; the result is null when none is found.
									nextRecordResult = processMatchOnNextRecord( inputCS, patternSearchOffset, testPattern );
									if(isAbortRequested())
									{
										try {
										if( null != bufReader )
											{
											bufReader.close();
											}
										if( null != inputReader )
											{
											inputReader.close();
											}
										} catch (IOException e) {
										}
										return;
									}
									// The pattern's own end match, searched from the same offset
									// so the two positions can be compared.
									nextPatternResult = testPattern.getEndIndexStartingFrom(
										patternSearchOffset, inputCS );
									if(isAbortRequested())
									{
										try {
										if( null != bufReader )
											{
											bufReader.close();
											}
										if( null != inputReader )
											{
											inputReader.close();
											}
										} catch (IOException e) {
										}
										return;
									}
									//the start of the next record ends this one if it comes first
									if( (null != nextRecordResult) && nextRecordResult.isValid()
										&& (nextRecordResult.getStart() >= patternSearchOffset) )
										{
										// If the own end was not found, the next record start ends
										// the segment; otherwise the earlier of the two wins. For
										// example, own end at 120 and next record start at 80 end
										// the segment at 80, and the end pattern becomes the
										// following record's pattern.
										if( ! nextPatternResult.isValid() )
											{
											nextPatternResult = nextRecordResult;
											endRegExpPattern = nextPatternResult.getPattern();
											}
										else if( nextRecordResult.getStart() < nextPatternResult.getStart() )
											{
											nextPatternResult = nextRecordResult;
											endRegExpPattern = nextPatternResult.getPattern();
											}
										}
									}
								//this pattern does not use next pattern
								else
									{
									nextPatternResult = testPattern.getEndIndexStartingFrom(
										patternSearchOffset, inputCS );
									}
								// Among start-on-any candidates the earliest end wins. The
								// comparison is strict, so on a tie the pattern earlier in
								// startOnAnyPatterns is kept.
								if( nextPatternResult.isValid() && (nextPatternResult.getStart() >= patternSearchOffset) )
									{
									if( null == matchResult )
										{
										matchResult = nextPatternResult;
										regExpPattern = testPattern;
										matchedEndPattern = endRegExpPattern;
										}
									else
										{
										if( nextPatternResult.getStart() < matchResult.getStart() )
											{
											matchResult = nextPatternResult;
											regExpPattern = testPattern;
											matchedEndPattern = endRegExpPattern;
											}
										}
									}
								}
							// A start-on-any winner begins at the search offset with an empty
							// start text, so sendRecordNEW adds no start-text length; its
							// matchResult also suppresses the candidate search below.
							if( null != regExpPattern )
								{
								patternMatchString = "";
								startIndex = patternSearchOffset;
								endIndex =  patternSearchOffset;
								}
							}
						//else no op this endIndex valid for patternMatchString
						}
					if(isAbortRequested())
					{
						try {
						if( null != bufReader )
							{
							bufReader.close();
							}
						if( null != inputReader )
							{
							inputReader.close();
							}
						} catch (IOException e) {
						}
						return;
					}
					// Otherwise each candidate's end is searched from the end of the top match, so
					// the start text itself cannot be taken as an end.
					if( null == regExpPattern )
						{
						Iterator i = possibleMatches.iterator();
						while( i.hasNext() )
							{
							if(isAbortRequested())
							{
								try {
								if( null != bufReader )
									{
									bufReader.close();
									}
								if( null != inputReader )
									{
									inputReader.close();
									}
								} catch (IOException e) {
								}
								return;
							}
							endRegExpPattern = (RecordPattern) i.next();
							RecordPattern possiblePattern = endRegExpPattern;
							if( possiblePattern.endOnNextPatternMatch() )
								{
								// Next record start searched after the top match, for comparison
								// with the pattern's own end as in the start-on-any branch.
								nextRecordResult = processMatchOnNextRecord( inputCS, endIndex, possiblePattern );
								if(isAbortRequested())
								{
									try {
									if( null != bufReader )
										{
										bufReader.close();
										}
									if( null != inputReader )
										{
										inputReader.close();
										}
									} catch (IOException e) {
									}
									return;
								}
								nextPatternResult = possiblePattern.getEndIndexStartingFrom(
									endIndex, inputCS );
								if(isAbortRequested())
								{
									try {
									if( null != bufReader )
										{
										bufReader.close();
										}
									if( null != inputReader )
										{
										inputReader.close();
										}
									} catch (IOException e) {
									}
									return;
								}
								//the start of the next record ends this one if it comes first
								if( (null != nextRecordResult) && nextRecordResult.isValid()
									&& (nextRecordResult.getStart() >= endIndex) )
									{
									// Same rule as above: the next record start ends this segment
									// if the own end is missing or comes later.
									if( ! nextPatternResult.isValid() )
										{
										nextPatternResult = nextRecordResult;
										endRegExpPattern = nextPatternResult.getPattern();
										}
									else if( nextRecordResult.getStart() < nextPatternResult.getStart() )
										{
										nextPatternResult = nextRecordResult;
										endRegExpPattern = nextPatternResult.getPattern();
										}
									}
								}
							//this pattern does not use next pattern
							else
								{
								if(isAbortRequested())
								{
									try {
									if( null != bufReader )
										{
										bufReader.close();
										}
									if( null != inputReader )
										{
										inputReader.close();
										}
									} catch (IOException e) {
									}
									return;
								}
								nextPatternResult = possiblePattern.getEndIndexStartingFrom(
									endIndex, inputCS );
								}
							// The earliest valid end among candidates wins; a tie keeps the
							// candidate that came first in the list, which puts header before
							// records before trailer.
							if( nextPatternResult.isValid() && (nextPatternResult.getStart() >= endIndex) )
								{
								if( null == matchResult )
									{
									matchResult = nextPatternResult;
									regExpPattern = possiblePattern;
									matchedEndPattern = endRegExpPattern;
									}
								else
									{
									if( nextPatternResult.getStart() < matchResult.getStart() )
										{
										matchResult = nextPatternResult;
										regExpPattern = possiblePattern;
										matchedEndPattern = endRegExpPattern;
										}
									}
								}
							}
						}
					// The loop variable holds the last pattern tried, so it is reset to the end
					// pattern recorded for the winner.
					endRegExpPattern = matchedEndPattern;
					if( null == regExpPattern )
						{
						// No candidate found an end, so the top match is skipped with the same
						// empty-match stepping rule used above.
						patternSearchOffset = m.end();
						// an empty start match must not be found again at the same offset
						if( m.end() == m.start() )
							{
							if( m.end() >= inputCS.length() )
								{
								break;
								}
							patternSearchOffset++;
							}
						}
					else
						{
						// From the first chosen segment on, the header pattern is never considered
						// again for this input.
						isHeaderAllowedPatternTest = false;
						String leftOverData = "";
						String lastRecPlusFill = "";
						// With full-line patterns, the text before the start on its line and the
						// rest of the line after the end are collected so sendRecordNEW can widen
						// the segment to whole lines.
						if( configuration.fullLinePatterns() )
							{
							leftOverData = getLineContentBeforeStart( patternSearchOffset, startIndex, inputCS );
							lastRecPlusFill = getLineContentAfterEnd( regExpPattern, endRegExpPattern, matchResult, inputCS );
							}
						if(isAbortRequested())
						{
							try {
							if( null != bufReader )
								{
								bufReader.close();
								}
							if( null != inputReader )
								{
								inputReader.close();
								}
							} catch (IOException e) {
							}
							return;
						}
						// The returned offset is where the next search begins: the end of the own
						// end match, or the start of the following record so that record is found
						// by the next pass.
						patternSearchOffset = sendRecordNEW( patternMatchString, regExpPattern, endRegExpPattern,
								startIndex, matchResult, inputCS,
								leftOverData, lastRecPlusFill);
						}
					}
				if( inputCS instanceof CharSequenceReader )
					{
					// Characters before the new search offset are no longer needed. For example, a
					// window starting at 1000 with offset 1500 is moved forward by 500.
					int shiftForwardIndex = 
						patternSearchOffset - ((CharSequenceReader)inputCS).getFirstCharIndexInWindow();
					if( shiftForwardIndex > 0 )
						{
						if(isAbortRequested())
						{
							try {
							if( null != bufReader )
								{
								bufReader.close();
								}
							if( null != inputReader )
								{
								inputReader.close();
								}
							} catch (IOException e) {
							}
							return;
						}
						((CharSequenceReader)inputCS).moveWindowForward( shiftForwardIndex );
						}
					}
				}
			// An abort at the end of the loop returns before the held-back segment is sent.
			if( this.isAbortRequested() )
				{
					try {
					if( null != bufReader )
						{
						bufReader.close();
						}
					if( null != inputReader )
						{
						inputReader.close();
						}
					} catch (IOException e) {
					}
					return;
				}
			//sending last record, so indicate it is last or only one
			if( hasSendPendingContents() )
				{
				sendPendingContents( true );
				}
			// The window wraps inputReader; closing it here precedes the finally block, which also
			// closes the readers.
			if( inputCS instanceof CharSequenceReader )
				{
				try
					{
					((CharSequenceReader)inputCS).close();
					} catch (IOException e4) {
					}
				}
			} catch (IOException e1) {
				// The IOException is printed and rethrown unchecked so the caller sees the failure.
				// The held-back segment is then not sent.
				e1.printStackTrace();
				throw new RuntimeException( e1 );
			} finally {
				// This runs after every return inside the try as well. Closeable specifies that
				// closing an already closed stream has no effect, so the repeated closes are
				// harmless.
				try {
				if( null != bufReader )
					{
					bufReader.close();
					}
				if( null != inputReader )
					{
					inputReader.close();
					}
				} catch (IOException e) {
				}
			}
		}




	/**
	 * (non-Javadoc)
		 * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doCleanupProcess()
	 */
	protected void doCleanupProcess ()
		{
		//no op
		}





	/**
	 * Returns the text from where the segment ends up to and including the next line break, used
	 * to extend full-line records. When another record ends the segment, reading starts at that
	 * record's start. When the segment ends on its own end match, "\n" or "\r\n" leaves nothing,
	 * and "\r" yields "\n" only if the next character is a newline, so a CRLF split by the match
	 * is kept whole.
	 */
	protected String getLineContentAfterEnd ( 
								RecordPattern lastRecordedPattern,
								RecordPattern endRegExpPattern,
								MatchResult nextFindResult,
								CharSequence inputCS)
		{
		int numCharsInCS = inputCS.length();
		int startIndex = nextFindResult.getEnd();
		if( lastRecordedPattern != endRegExpPattern )
			{
			//don't bother trying to figure out where the record with the variable end record
			//ends.  just use the start of the next record
			startIndex = nextFindResult.getStart();
			if( startIndex >= (numCharsInCS) )
				{
				return("");
				}
			}
		else
			{
			if( startIndex >= (numCharsInCS) )
				{
				return("");
				}
			//	a line ending end pattern leaves nothing more on the line
			if( endRegExpPattern.hasEndPattern() )
				{
				String endPatternStr = nextFindResult.getFound();
				if( ("\n".equals(endPatternStr)) ||
				    ("\r\n".equals(endPatternStr)) )
					{
					//just return nothing for lastRecPlusFill
					return("");
					}
				if( "\r".equals(endPatternStr) )
					{
					char c = inputCS.charAt(startIndex);
					if( '\n' == c )
						{
						return("\n");
						}
					else
						{
						return("");
						}
					}
				}
			}
		// The loop copies characters up to and including '\n', and stops after a lone '\r'. For
		// "ab\rcd" it returns "ab\r"; for "ab\r\n" it returns "ab\r\n", because '\n' is tested
		// before the previous character.
		StringBuffer sBuff = new StringBuffer( 
			(numCharsInCS - startIndex) );
		char c;
		char prevChar = ' ';
		for( int i=startIndex; i < numCharsInCS; i++ )
			{
			c = inputCS.charAt(i);
			if( '\n' == c )
				{
				sBuff.append(c);
				break;
				}
			if( '\r' == prevChar )
				{
				break;
				}
			sBuff.append(c);
			prevChar = c;
			}
		return(  sBuff.toString() );
		}



	/**
	 * Walks backwards from just before startIndex down to startFrom and stops at the first line
	 * break, returning the part of the line before the start. For "x\nABC" with startIndex 4 and
	 * startFrom 0 it returns "AB". It returns an empty string when startIndex is not past
	 * startFrom or zero.
	 */
	protected String getLineContentBeforeStart (	int startFrom,
										int startIndex,
										CharSequence inputCS)
		{
		if( startIndex <= 0 )
			{
			return("");
			}
		if( startIndex <= startFrom )
			{
			return("");
			}
		StringBuffer sBuff = new StringBuffer( 
			(startIndex - startFrom) );
		char c;
		for( int i=startIndex-1; i >= startFrom; i-- )
			{
			c = inputCS.charAt(i);
			if( '\n' == c )
				{
				break;
				}
			if( '\r' == c )
				{
				break;
				}
			// Characters are read backwards, so each one is inserted at the front to keep the
			// original order.
			sBuff.insert( 0, c);
			}
		return( sBuff.toString() );
		}
	
	
	
	
	
	
	/**
	 * Finds the earliest start, from the offset, of any record pattern with a start pattern or of
	 * the trailer, excluding the pattern being ended, so its own next start does not end it here.
	 * The header is never considered. On equal starts, the first found is kept.
	 */
	protected MatchResult processMatchOnNextRecord(	CharSequence inputCS,  
										int patternSearchOffset,
										RecordPattern regExpPattern)
		{
		RegExpPatternSplitterComponentConfiguration configuration =
			(RegExpPatternSplitterComponentConfiguration) getConfiguration();
		RecordPattern trailerPattern = configuration.getTrailerPattern();
		List recordPatterns = configuration.getRecordPatterns();
		MatchResult nextFindResult = null;
		RecordPattern recordPattern;
		//now use record patterns
		MatchResult matchResult = null;
		Iterator recordPatternsIter = recordPatterns.iterator();
		while( recordPatternsIter.hasNext() )
			{
			recordPattern = (RecordPattern) recordPatternsIter.next();
			if( (regExpPattern != recordPattern) &&
			    (recordPattern.hasStartPattern()) )
				{
				nextFindResult = recordPattern.getStartIndexStartingFrom(
					patternSearchOffset, inputCS );
				if( nextFindResult.isValid() && (nextFindResult.getStart() >= patternSearchOffset) )
					{
					if( null == matchResult )
						{
						matchResult = nextFindResult;
						}
					else
						{
						if( nextFindResult.getStart() < matchResult.getStart() )
							{
							matchResult = nextFindResult;
							}
						}
					}
				}
			}
		//finally use trailer start pattern
		if( (null != trailerPattern) &&
			( trailerPattern != regExpPattern ) )
			{
			nextFindResult = trailerPattern.getStartIndexStartingFrom( 
				patternSearchOffset, inputCS );
			if( nextFindResult.isValid() && (nextFindResult.getStart() >= patternSearchOffset) )
				{
				if( null == matchResult )
					{
					matchResult = nextFindResult;
					}
				else
					{
					if( nextFindResult.getStart() < matchResult.getStart() )
						{
						matchResult = nextFindResult;
						}
					}
				}
			}
		if( null == matchResult )
			{
			//no following record start was found
			return( null );
			}
		return( matchResult );
		}								
										
										
	
	
	
	
	/**
	 * Turns a chosen start and end into segment bounds. Start: with includeStartingPattern it
	 * backs up by leftOverData when full-line; without it, the start text is skipped, or for
	 * patterns without one the full-line prefix is included. End: see below. The pattern's content
	 * offsets are then added, the bounds are clamped to the input, and the text is queued through
	 * sendWorkCallback.
	 */
	protected int sendRecordNEW (
			String patternMatchString,
			RecordPattern regExpPattern,
			RecordPattern endRegExpPattern,
			int recordStartIDX,
			MatchResult endMatchResult,
			CharSequence inputCS,
			String leftOverData,
			String lastRecPlusFill)
		{
		RegExpPatternSplitterComponentConfiguration configuration =
			(RegExpPatternSplitterComponentConfiguration) getConfiguration();
		int startIndex = recordStartIDX;
		int endIndex = endMatchResult.getEnd();
		int postReturnIndex = endIndex;
		if( regExpPattern.includeStartingPattern() )
			{
			if( configuration.fullLinePatterns() )
				{
				startIndex -= leftOverData.length();
				}
			}
		else
			{
			if( regExpPattern.hasStartPattern() )
				{
				startIndex += patternMatchString.length();
				}
			else
				{
				//starts at beginning of line
				if( configuration.fullLinePatterns() )
					{
					startIndex -= leftOverData.length();
					}
				}
			}
		//postReturnIndex for correct number of records of multi line
		//is often the start of the next recognizable pattern found out
		//by searching for next Pattern
		if( regExpPattern == endRegExpPattern )
			{
			if( regExpPattern.includeEndingInPattern() )
				{
				if( configuration.fullLinePatterns() )
					{
					endIndex += lastRecPlusFill.length();
					postReturnIndex = endIndex;
					}
				}
			else
				{
				//leave the end pattern out of the record
				//unless configured as taking all
				if( ! regExpPattern.takeAllRemaining() )
					{
					endIndex -= endMatchResult.getLength();
					}
				}
			}
		else
			{
			//take it only up to match with next record pattern
			endIndex = endMatchResult.getStart();
			postReturnIndex = endIndex;
			}
		int numCharacters = inputCS.length();						
		// Content offsets shift only the sent text; the returned continue offset is not changed by
		// them.
		startIndex += regExpPattern.getContentStartIndex();
		endIndex += regExpPattern.getContentEndIndex();
		if( startIndex < 0 )
			{
			startIndex = 0;
			}
		if( endIndex >= numCharacters )
			{
			endIndex = numCharacters;
			}
		//send record back into Splitter
		sendWorkCallback(
			inputCS.subSequence(startIndex, endIndex).toString(),
			regExpPattern );
		//the offset to continue searching from
		return( postReturnIndex );
		}
	
	
	
	
	

	/**
	 * An alternative bound computation. It builds both full bounds and bounds trimmed of start and
	 * end text, shifts each by the content offsets and clamps them, then picks the start and end
	 * separately by includeStartingPattern and includeEndingInPattern. The continue offset is the
	 * end match end, or the next record's start when another record ended the segment.
	 */
	protected int sendRecord (
			String patternMatchString,
			RecordPattern regExpPattern,
			RecordPattern endRegExpPattern,
			int recordStartIDX,
			MatchResult endMatchResult,
			CharSequence inputCS,
			String leftOverData,
			String lastRecPlusFill)
		{
		int numCharacters;
		int startIndex = recordStartIDX;
		int endIndex = endMatchResult.getEnd();
		int startIndexLessILoveRegExp = 0;
		int endIndexLessILoveRegExp = 0;

		int postReturnIndex = endIndexLessILoveRegExp;
		if( regExpPattern != endRegExpPattern )
			{
			//don't bother trying to figure out where the record with the variable end record
			//ends.  just use the start of the next record
			endIndex = endMatchResult.getStart();
			}
		postReturnIndex = endIndex;
		//don't go forward to the end pattern to
		//skip subsequent characters (defined in config as taking all)
		startIndexLessILoveRegExp = startIndex;
		endIndexLessILoveRegExp = endIndex;
		if( ! regExpPattern.takeAllRemaining() )
			{
			endIndexLessILoveRegExp -= endMatchResult.getLength();
			}
		if( regExpPattern.hasStartPattern() )
			{
			startIndexLessILoveRegExp += patternMatchString.length();
			}
		numCharacters = inputCS.length();						
		startIndex += regExpPattern.getContentStartIndex();
		endIndex += regExpPattern.getContentEndIndex();
		if( startIndex < 0 )
			{
			startIndex = 0;
			}
		if( endIndex >= numCharacters )
			{
			endIndex = numCharacters;
			}
		int startIndexLessILoveRegExpRecText = startIndexLessILoveRegExp + 
												regExpPattern.getContentStartIndex();
		int endIndexLessILoveRegExpRecText = endIndexLessILoveRegExp + 
												regExpPattern.getContentEndIndex();
		if( startIndexLessILoveRegExpRecText < 0 )
			{
			startIndexLessILoveRegExpRecText = 0;
			}
		if( endIndexLessILoveRegExpRecText >= numCharacters )
			{
			endIndexLessILoveRegExpRecText = numCharacters;
			}
		//choose whether the starting and ending patterns are part of the record
		int sendStartIndex = startIndex;
		int sendEndIndex = endIndex;
		if( ! regExpPattern.includeStartingPattern() )
			{
			sendStartIndex = startIndexLessILoveRegExpRecText;
			}
		if( ! regExpPattern.includeEndingInPattern() )
			{
			sendEndIndex = endIndexLessILoveRegExpRecText;
			}
		//send record back into Splitter
		sendWorkCallback(
			inputCS.subSequence(sendStartIndex, sendEndIndex).toString(),
			regExpPattern );
		//the offset to continue searching from
		return( postReturnIndex );
		}
	
	
	
	
	
	
	/**
	 * Resets the counter and the held-back segment; called at the start of each reader split.
	 */
	protected void clearSendPendingContents ()
		{
		this.nextSegmentIndex = 0;
		pendingToSendContents = null;
		pendingToSendRecognizedPattern = null;
		}
		
	
	
	/**
	 * True only while a segment is waiting to be dispatched.
	 */
	protected boolean hasSendPendingContents ()
		{
		return (   (null != pendingToSendContents) &&
		          (null != pendingToSendRecognizedPattern) );
		}
	
	/**
	 * One-segment delay. For segments A, B and C, A is held; B dispatches A as not last; C
	 * dispatches B; the end of the run dispatches C as last or only.
	 */
	protected void sendWorkCallback (	String contentsToSend,
								RecordPattern recPatternFound )
		{
		if( hasSendPendingContents() )
			{
			sendPendingContents( false );
			}
		pendingToSendContents = contentsToSend;
		pendingToSendRecognizedPattern = recPatternFound;
		}
	
	
	
	
	/**
	 * Maps the pattern type to a message type and drops ignored segments. It builds the outgoing
	 * token from the run token's properties and then adds the segment properties, which overwrite
	 * any token property with the same key. The pending fields are not cleared after dispatch; the
	 * next sendWorkCallback overwrites them.
	 */
	protected void sendPendingContents ( boolean isLastOrOnly )
		{
		if( ! hasSendPendingContents() )
			{
			return;
			}
		boolean send = true;
		RegExpPatternSplitterComponentConfiguration config =
			(RegExpPatternSplitterComponentConfiguration)
				getConfiguration();
		String messageType = "OTHER";
		switch( pendingToSendRecognizedPattern.getType() )
			{
			case RecordPattern.TYPE_HEADER:
				messageType = "HEADER";
				break;
			case RecordPattern.TYPE_RECORD:
				messageType = "RECORD";
				break;
			// Comments that are not ignored are sent with message type OTHER.
			case RecordPattern.TYPE_COMMENT:
				//comment
				if( config.ignoreComments() )
					{
					send = false;
					}
				break;
			case RecordPattern.TYPE_TRAILER:
				messageType = "TRAILER";
				break;
			case RecordPattern.TYPE_OTHER_IGNORE:
				//left overs
				send = false;
				break;
			default:
				break;
			}
		if( ! send )
			{
			// A dropped segment is cleared and does not consume a segment index.
			pendingToSendContents = null;
			pendingToSendRecognizedPattern = null;
			return;
			}
		IComponentCallback callbackObject = getCallbackObject();
		// With no callback, nothing is sent, the index is not advanced and the pending fields stay
		// until overwritten.
		if( null == callbackObject )
			{
			return;
			}
		ComponentCallbackTokenDispatchable objToDispatch =
			new ComponentCallbackTokenDispatchable();
		Set set = currentRunToken.getExistingPropertyKeys();
		String propKey = null;
		Iterator tokenProperiesIter = set.iterator();
		while( tokenProperiesIter.hasNext() )
			{
			propKey = (String) tokenProperiesIter.next();
			objToDispatch.setProperty( 
				propKey, (String) currentRunToken.getTokenProperty( propKey ) );
			}
		objToDispatch.setProperty( 
				"SonicESB_MessageType",  messageType );
		objToDispatch.setSourceComponent( this );
		if( isLastOrOnly )
			{
			objToDispatch.setProperty( 
				"SonicESB_IsLastOrOnlySegment", "true" );
			}
		else
			{
			objToDispatch.setProperty( 
				"SonicESB_IsLastOrOnlySegment", "false" );
			}
		String recType= pendingToSendRecognizedPattern.getRecType();
		// A null or blank record type is sent as the UNDEFINED_REC_TYPE marker.
		if( null == recType )
			{
			recType = "UNDEFINED_REC_TYPE";
			}
		else
			{
			if( recType.trim().equals("") )
				{
				recType = "UNDEFINED_REC_TYPE";
				}
			}
		objToDispatch.setProperty( 
			"SonicESB_SegmentIndex", String.valueOf( this.nextSegmentIndex ) );
		objToDispatch.setProperty( "SonicESB_ReadMode", "text" ); 
		objToDispatch.setProperty( "recType", recType );
		this.nextSegmentIndex++;
		objToDispatch.setContent( pendingToSendContents );
		callbackObject.workCallback( objToDispatch );
		}
	
	
	
	
	
	/**
	 * Builds the candidate list in header, record, trailer order, keeping each pattern whose start
	 * pattern matches at the very beginning of the matched text. Start-on-any patterns not already
	 * present are appended, except the header once headers are no longer allowed. The order
	 * decides ties in doSplitFromReader, and the list is empty only when nothing qualifies.
	 */
	protected List getPossiblePatterns ( String matchString, boolean isHeaderAllowedPatternTest )
		{
		RegExpPatternSplitterComponentConfiguration configuration =
			(RegExpPatternSplitterComponentConfiguration) getConfiguration();
		RecordPattern headerPattern = configuration.getHeaderPattern();
		RecordPattern trailerPattern = configuration.getTrailerPattern();
		List recordPatterns = configuration.getRecordPatterns();
		List matchedPatterns = new LinkedList();
		RecordPattern recordPattern;
		if( isHeaderAllowedPatternTest && isPossiblePattern( matchString, headerPattern ) )
			{
			matchedPatterns.add( headerPattern );
			}
		//now use record patterns
		Iterator recordPatternsIter = recordPatterns.iterator();
		while( recordPatternsIter.hasNext() )
			{
			recordPattern = (RecordPattern) recordPatternsIter.next();
			if( isPossiblePattern( matchString, recordPattern ) )
				{
				matchedPatterns.add( recordPattern );
				}
			}
		//finally use trailer start pattern
		if( isPossiblePattern( matchString, trailerPattern ) )
			{
			matchedPatterns.add( trailerPattern );
			}
		if( ! startOnAnyPatterns.isEmpty() )
			{
			Iterator i = startOnAnyPatterns.iterator();
			while( i.hasNext() )
				{
				recordPattern = (RecordPattern) i.next();
				if( (headerPattern == recordPattern) &&
				    ( ! isHeaderAllowedPatternTest ) )
					{
					continue;
					}
				if( ! matchedPatterns.contains( recordPattern ) )
					{
					matchedPatterns.add( recordPattern );
					}
				}
			}
		return( matchedPatterns );
		}




	/**
	 * A pattern with a start pattern qualifies if its first match in the text begins at position
	 * 0; it need not cover the whole text. For example, start "HDR" accepts the matched text
	 * "HDR01". A pattern without a start pattern qualifies only if it starts on any character;
	 * null never does.
	 */
	protected boolean isPossiblePattern( String matchString, RecordPattern recPattern )
		{
		if( null == recPattern )
			{
			return( false );
			}
		if( recPattern.hasStartPattern() )
			{
			Pattern startPattern = recPattern.getStartPattern();
			Matcher startMatcher = startPattern.matcher( matchString );
			if( startMatcher.find() )
				{
				if( 0 == startMatcher.start() ) 
					{
					return( true );
					}
				}
			}
		else //starts on any character
			{
			if( recPattern.startOnAnyCharacter() )
				{
				return( true );
				}
			}
		return( false );
		}


	
	
	protected CharSequence getCharSequenceFromReader( Reader inputReader )
		throws IOException	
		{
		RegExpPatternSplitterComponentConfiguration config =
			(RegExpPatternSplitterComponentConfiguration) getConfiguration();
		int searchBufferSize = config.getSearchBufferSizeInLines();
		// never use a smaller searchBufferSize than 200 lines
		if( searchBufferSize < RegExpPatternSplitterComponentConfiguration.MINIMUM_SEARCH_BUFFER_LINES )
			{
			searchBufferSize = RegExpPatternSplitterComponentConfiguration.MINIMUM_SEARCH_BUFFER_LINES;
			}
		// Wraps the reader in a window sized in lines, after raising the configured size to the
		// minimum.
		return( new CharSequenceReader( searchBufferSize, inputReader ) );
		}
	
	/**
	 * Resolves a class by name. A ClassNotFoundException becomes a NoClassDefFoundError with the
	 * original as cause. initCause returns Throwable, so the outer catch passes it to rethrow,
	 * which throws it without a checked declaration. Called from the static initializer, the error
	 * propagates out of class initialisation.
	 */
	static Class loadClass(String paramString) {
    try {
      try {
			return Class.forName(paramString);
		} catch (ClassNotFoundException localClassNotFoundException) {
			throw new NoClassDefFoundError().initCause(localClassNotFoundException);
  		}
	}
    catch (Throwable localThrowable) {
    	throw rethrow(localThrowable);
    }
	}
	
	/**
	 * The cast to T is erased at runtime, so the original Throwable is thrown as is and the
	 * compiler treats it as unchecked; the declared RuntimeException return is never produced.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
	{
		throw (T) paramThrowable;
	}
	}
