/*
 * Splits character input into header, record and trailer segments by regular expression and sends
 * each one to the component callback. At init, the start patterns of the configured header,
 * records and trailer are joined into one multiline pattern, and patterns that may start on any
 * character are collected. The reader loop finds each start match and lists the patterns that fit
 * it. For each candidate it looks for the end: the pattern's own end match, or the next other
 * pattern's start, whichever is earlier. The earliest-ending record is queued. Each queued record
 * is dispatched only when the next one arrives or input ends, so only the final one carries the
 * last-or-only flag.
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
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinePatternTextSplitterComponent extends BaseComponent implements ISplitterComponent 
{

	/**
	 * Alternation of all configured start patterns, rebuilt by createTopPattern; used only to find
	 * where a record might begin.
	 */
	protected Pattern topPattern;
	
	/**
	 * Patterns flagged startOnAnyCharacter, in header, record, trailer order; refilled by
	 * createTopPattern.
	 */
	protected List startOnAnyPatterns;

    /**
     * Run token of the run in progress; sendPendingContents copies its properties onto every
     * dispatched token.
     */
    protected IComponentToken currentRunToken;
    
	/**
	 * Only reader tokens are advertised, matching the only input path doRunProcess can complete.
	 */
	protected static final Class[] RUN_TOKENS_UNDERSTOOD = { ISplitterReaderRunToken.class };
	
	/**
	 * Segment held back by one step so the final segment can be flagged as last when input ends.
	 */
	protected String pendingToSendContents = null;
	
	protected RecordPattern pendingToSendRecognizedPattern = null; 
	
	/**
	 * Value for SonicESB_SegmentIndex on the next dispatched segment; reset to zero at the start
	 * of each reader run.
	 */
	protected int nextSegmentIndex = 0; 
	

    public LinePatternTextSplitterComponent() {
        super();
    }
    
    public LinePatternTextSplitterComponent(IComponentCallback callbackObject) {
        super(callbackObject);
    }
    
    /**
     * The pattern list must exist before createTopPattern clears and fills it.
     */
    protected void construct() {
        super.construct();
        startOnAnyPatterns = new LinkedList();
        currentRunToken = null;
    }

	public Class[] getUnderstoodRunTokenClasses() {
		return RUN_TOKENS_UNDERSTOOD;
	}

	/**
	 * Other configuration types are rejected before storing, so the casts to
	 * LinePatternSplitterComponentConfiguration elsewhere in this class hold.
	 */
	protected void doInitProcess(IComponentConfiguration configuration) {
		if( !(configuration instanceof LinePatternSplitterComponentConfiguration) ) {
			throw new IllegalArgumentException(
				"IFileProcessConfiguration received in LineCountTextSplitterProcess.doInitProcess(...) "
				+ "MUST be an instanceof ILineCountSplitterProcessConfiguration"
			);
		}
		setConfiguration(configuration);
		
		createTopPattern();
	}
	
	protected void createTopPattern() {
		StringBuffer patternStringBuffer = new StringBuffer();
		
		LinePatternSplitterComponentConfiguration configuration = 
			(LinePatternSplitterComponentConfiguration)getConfiguration();
		RecordPattern headerPattern = configuration.getHeaderPattern();
		RecordPattern trailerPattern = configuration.getTrailerPattern();
		List recordPatterns	= configuration.getRecordPatterns();
		
		// Cleared so a repeated init does not keep patterns from an earlier configuration.
		startOnAnyPatterns.clear();

		if( null != headerPattern ) {
			if( headerPattern.startOnAnyCharacter() ) {
				startOnAnyPatterns.add(headerPattern);
			}
			if( headerPattern.hasStartPattern() ) {
				patternStringBuffer.append(headerPattern.getStartPatternString());
			}			
		}
		
		Iterator patternIter = recordPatterns.iterator();
		while( patternIter.hasNext() ) {
			RecordPattern pattern = (RecordPattern)patternIter.next();
			if( pattern.startOnAnyCharacter() ) {
				startOnAnyPatterns.add(pattern);
			}
			if( pattern.hasStartPattern() ) {
				if( patternStringBuffer.length() > 0 ) {
					patternStringBuffer.append("|");
				}
				patternStringBuffer.append(pattern.getStartPatternString());
			}			
		}
		
		if( null != trailerPattern ) {
			if( trailerPattern.startOnAnyCharacter() ) {
				startOnAnyPatterns.add(trailerPattern);
			}
			if( trailerPattern.hasStartPattern() ) {
				if( patternStringBuffer.length() > 0 ) {
					patternStringBuffer.append("|");
				}
				patternStringBuffer.append(trailerPattern.getStartPatternString());
			}			
		}
		
		// MULTILINE lets ^ and $ in start patterns match at line boundaries, e.g. header "^H",
		// records "^D" and trailer "^T" join as "^H|^D|^T". With no start patterns the string is
		// empty and matches empty text at every offset, which the skip logic in doSplitFromReader
		// steps over one character at a time.
		topPattern = Pattern.compile(patternStringBuffer.toString(),Pattern.MULTILINE);
	}

	protected void doRunProcess(IComponentToken token) {
		this.currentRunToken = token;
		
		if( token instanceof ISplitterStreamRunToken ) {
			doSplitFromStream((ISplitterStreamRunToken)token);
		} else if( token instanceof ISplitterReaderRunToken ){
			doSplitFromReader((ISplitterReaderRunToken)token);
		} else {
			throw new IllegalArgumentException(
				"IFileProcessRunToken used as input to LinePatternTextSplitterComponent.doRunProcess(...) "
				+ "MUST be an instance either of ISplitterStreamRunToken OR ISplitterReaderRunToken"
			);
		}
        this.currentRunToken = null;
	}


    protected void doSplitFromReader(ISplitterReaderRunToken token) {
    	// Each run starts at segment index 0 with nothing queued from a previous run.
    	clearSendPendingContents();
		Reader reader = token.getInputReader();
		Reader useReader = null;
		if( reader instanceof BufferedReader ) {
			useReader = (BufferedReader)reader;
		} else {
			useReader = new BufferedReader(reader);
		}
		RecordPattern headerPattern = ((LinePatternSplitterComponentConfiguration)getConfiguration()).getHeaderPattern();
		try {
			CharSequence contentHolderSequence = getCharSequenceFromReader(reader);

			Matcher mainPatternMatcher = topPattern.matcher(contentHolderSequence);
			MatchResult useMatchResult = null;
			MatchResult nextRecordMatchResult = null;
			RecordPattern currentPattern = null;
			RecordPattern possiblePattern = null;
			MatchResult currentMatchResult = null;
			String useContents = null;
			int lastFoundStringBreak = 0;
			int nowMatchStart = 0;
			int nowMatchEnd = 0;
			int lastAssumedMatchEnd = 0;
			
			// Header candidates are only considered until the first record is sent.
			boolean showingHeader = true;
			if( null == headerPattern ) {
				showingHeader = false;
			}			
			
			
			// find(int) resets the matcher and searches from lastFoundStringBreak, which advances
			// past each consumed record or skipped start match.
			while( mainPatternMatcher.find(lastFoundStringBreak) ) {
				nowMatchStart = mainPatternMatcher.start();
				nowMatchEnd = mainPatternMatcher.end();
				
				useContents = mainPatternMatcher.group();
				// Candidates are the patterns whose start pattern matches at the start of this
				// text, plus start-on-any patterns.
				List possiblePatterns = getPossiblePatterns(useContents,showingHeader);
				
				// No candidate: skip past this start match.
				if( possiblePatterns.isEmpty() ) {
					lastFoundStringBreak = nowMatchEnd;
					// an empty start match must not be found again at the same offset
					if( nowMatchEnd == nowMatchStart ) {
						if( nowMatchEnd >= contentHolderSequence.length() ) {
							break;
						}
						lastFoundStringBreak++;
					}
				} else {
					currentPattern = null;
					currentMatchResult = null;
					RecordPattern chosenPossiblePattern = null;
					// text skipped before this match may belong to a pattern that starts on any character
					if( !startOnAnyPatterns.isEmpty() ) {
						// Only when text lies between the last break and this start match can a
						// start-on-any record fill that gap.
						if( nowMatchStart > lastFoundStringBreak ) {
							Iterator possibleStartOnAnyPatterns = startOnAnyPatterns.iterator();
							while( possibleStartOnAnyPatterns.hasNext() ) {
								RecordPattern possiblePotentialPattern =
									(RecordPattern)possibleStartOnAnyPatterns.next();

								// After the first record the header is no longer a candidate.
								if( (possiblePotentialPattern == headerPattern) && !showingHeader ) {
									continue;
								}
								
								possiblePattern = possiblePotentialPattern;
								
								// Such a record ends at whichever comes first: its own end match
								// or another pattern's start. If the other start wins,
								// possiblePattern becomes that pattern, which tells sendRecord to
								// stop before it. E.g. own end at 80 and next record start at 50
								// gives 50.
								if( possiblePotentialPattern.endOnNextPatternMatch() ) {
									nextRecordMatchResult =
										processMatchOnNextRecord(contentHolderSequence,lastFoundStringBreak,possiblePotentialPattern);
									useMatchResult = possiblePotentialPattern.getEndIndexStartingFrom(lastFoundStringBreak,contentHolderSequence);
									if( ( null != nextRecordMatchResult)
											&& nextRecordMatchResult.isValid() 
											&& (nextRecordMatchResult.getStart() >= lastFoundStringBreak) ) {
										if( !useMatchResult.isValid() ) {
											useMatchResult = nextRecordMatchResult;
											possiblePattern = useMatchResult.getPattern();
										} else if( nextRecordMatchResult.getStart() < useMatchResult.getStart() ) {
											useMatchResult = nextRecordMatchResult;
											possiblePattern = useMatchResult.getPattern();
										}
									}
								} else {
									useMatchResult = possiblePotentialPattern.getEndIndexStartingFrom(lastFoundStringBreak,contentHolderSequence);
								}
								
								// The candidate that ends earliest wins; on a tie the first in
								// list order is kept.
								if( useMatchResult.isValid() && (useMatchResult.getStart() >= lastFoundStringBreak) ) {
									if( null == currentMatchResult ) {
										currentPattern = possiblePotentialPattern;
										currentMatchResult = useMatchResult;
										chosenPossiblePattern = possiblePattern;
									} else if( useMatchResult.getStart() < currentMatchResult.getStart() ) {
										currentPattern = possiblePotentialPattern;
										currentMatchResult = useMatchResult;
										chosenPossiblePattern = possiblePattern;
									}
								}
							}
							// The winning gap record begins at lastFoundStringBreak and has no
							// start text, so the start match is emptied and both positions move
							// back to the gap start.
							if( null != currentPattern ) {
								possiblePattern = chosenPossiblePattern;
								useContents = "";
								nowMatchEnd = nowMatchStart = lastFoundStringBreak;
							}
						}
					}
					// Same earliest-end selection for candidates of the start match itself, this
					// time searching for ends from the match end.
					if( null == currentPattern ) {
						currentMatchResult = null;
						Iterator possibleStartsIter = possiblePatterns.iterator();
						while( possibleStartsIter.hasNext() ) {
							RecordPattern possibleStartPattern = (RecordPattern)possibleStartsIter.next();
							possiblePattern = possibleStartPattern;
							
							if( possibleStartPattern.endOnNextPatternMatch() ) {
								nextRecordMatchResult =
									processMatchOnNextRecord(contentHolderSequence,nowMatchEnd,possibleStartPattern);
								
								useMatchResult = possibleStartPattern.getEndIndexStartingFrom(nowMatchEnd,contentHolderSequence);
								
								if( ( null != nextRecordMatchResult )
										&& nextRecordMatchResult.isValid() 
										&& (nextRecordMatchResult.getStart() >= nowMatchEnd) ) {
									if( !useMatchResult.isValid() ) {
										useMatchResult = nextRecordMatchResult;
										possiblePattern = useMatchResult.getPattern();
									} else if( nextRecordMatchResult.getStart() < useMatchResult.getStart() ) {
										useMatchResult = nextRecordMatchResult;
										possiblePattern = useMatchResult.getPattern();
									}
								}
							} else {
								useMatchResult = possibleStartPattern.getEndIndexStartingFrom(nowMatchEnd,contentHolderSequence);
							}
							
							if( useMatchResult.isValid() && (useMatchResult.getStart() >= nowMatchEnd) ) {
								if( null == currentMatchResult ) {
									currentMatchResult = useMatchResult;
									currentPattern = possibleStartPattern;
									chosenPossiblePattern = possiblePattern;
								} else if( useMatchResult.getStart() < currentMatchResult.getStart() ) {
									currentMatchResult = useMatchResult;
									currentPattern = possibleStartPattern;
									chosenPossiblePattern = possiblePattern;
								}
							}
						}
						possiblePattern = chosenPossiblePattern;
					}
	
					// No candidate found an end, so this start match is skipped and no text is
					// sent for it.
					if( null == currentPattern ) {
						lastFoundStringBreak = mainPatternMatcher.end();
						// an empty start match must not be found again at the same offset
						if( mainPatternMatcher.end() == mainPatternMatcher.start() ) {
							if( mainPatternMatcher.end() >= contentHolderSequence.length() ) {
								break;
							}
							lastFoundStringBreak++;
						}
					} else {
						showingHeader = false;
						lastAssumedMatchEnd =
							sendRecord(
								useContents,
								currentPattern,
								possiblePattern,
								nowMatchStart,
								currentMatchResult,
								contentHolderSequence
							);
						// The next search resumes where the sent record's consumed text ends.
						lastFoundStringBreak = lastAssumedMatchEnd;
					}
				}
				// Moves the CharSequenceReader window forward by the distance from its first char
				// index to the new break; a zero or negative distance leaves it where it is.
				if( contentHolderSequence instanceof CharSequenceReader ) {
					int lastFoundStringBreakInWindow = lastFoundStringBreak -
						((CharSequenceReader)contentHolderSequence).getFirstCharIndexInWindow();
					if( lastFoundStringBreakInWindow > 0 ) {
						((CharSequenceReader)contentHolderSequence).moveWindowForward(lastFoundStringBreakInWindow);
					}
				}
			}
			
			// Flush the last queued segment with the last-or-only flag set to true.
			if( hasSendPendingContents() ) {
				sendPendingContents(true);
			}
			if( contentHolderSequence instanceof CharSequenceReader ) {
				try {
					((CharSequenceReader)contentHolderSequence).close();
				} catch (IOException e) {
					//-- do nothing, ignore this
				}
			}
			
		} catch (IOException e1) {
			// On a read failure the trace is printed and the failure rethrown unchecked, so the
			// caller sees it; the readers are still closed below.
			e1.printStackTrace();
			throw new RuntimeException( e1 );
		} finally {
			// Both the buffered wrapper and the caller's reader are closed whether the split
			// succeeds or fails; close errors are ignored.
			try {
				useReader.close();
				reader.close();
			} catch (IOException e4) {
			}
		}
	}
	
	/**
	 * Returns the earliest start at or after fromIndex of any record pattern other than
	 * currentPattern that has a start pattern, or of the trailer, and returns null if there is
	 * none. The header is never checked. On a tie the earlier record pattern in the list is kept,
	 * and the trailer replaces a result only when it starts strictly earlier.
	 */
	protected MatchResult processMatchOnNextRecord(CharSequence contents,int fromIndex,RecordPattern currentPattern) {
		LinePatternSplitterComponentConfiguration configuration =
			(LinePatternSplitterComponentConfiguration)getConfiguration();
		RecordPattern trailerPattern = configuration.getTrailerPattern();
		List recordPatterns	= configuration.getRecordPatterns();
		MatchResult matchResult = null;
		MatchResult temp = null;
		Iterator patternIter = recordPatterns.iterator();
		while( patternIter.hasNext() ) {
			RecordPattern pattern = (RecordPattern)patternIter.next();
			
			if( !(currentPattern == pattern) && pattern.hasStartPattern() ) {
				temp = pattern.getStartIndexStartingFrom(fromIndex,contents);
				if( temp.isValid() && (temp.getStart() >= fromIndex) ) {
					if( null == matchResult ) {
						matchResult = temp;
					} else if( temp.getStart() < matchResult.getStart() ) {
						matchResult = temp;
					}
				}
			}
		}
		if( (null != trailerPattern) && !(trailerPattern == currentPattern) ) {
			temp = trailerPattern.getStartIndexStartingFrom(fromIndex,contents);
			if( temp.isValid() ) {
				if( temp.getStart() >= fromIndex ) {
					if( null == matchResult ) {
						matchResult = temp;
					} else if( temp.getStart() < matchResult.getStart() ) {
						matchResult = temp;
					}
				}
			}
		}
		return matchResult;
	}


	/**
	 * Cuts one record out of the content and queues it. Returns where the consumed text ends,
	 * which is where the next search starts.
	 */
	protected int sendRecord(
		String currentStartMatch,
		RecordPattern useCurrentPattern,
		RecordPattern possiblePattern,
		int nowMatchStart,
		MatchResult currentMatchResult,
		CharSequence currentContentHolder
		)
	{
		int nowMatchEnd;
		nowMatchEnd = currentMatchResult.getEnd();
		
		// The record ended at another pattern's start, so it stops there and leaves that start
		// text for the next search.
		if( useCurrentPattern != possiblePattern ) {
			nowMatchEnd = currentMatchResult.getStart();
		}
		
		// "real" indexes keep the start and end matches, "contents" indexes leave them out
		int realStartingIndex = nowMatchStart;
		int realEndingIndex = nowMatchEnd;
		int contentsStartingIndex = nowMatchStart;
		int contentsEndingIndex = nowMatchEnd;
		
		// The end match is trimmed from the contents only when the record ended on its own end
		// match and does not take all remaining text.
		if( !useCurrentPattern.takeAllRemaining() && (useCurrentPattern == possiblePattern) ) {
			contentsEndingIndex = contentsEndingIndex - currentMatchResult.getLength();
		}
		if( useCurrentPattern.hasStartPattern() ) {
			contentsStartingIndex = contentsStartingIndex + currentStartMatch.length();
		}

		int sequenceLen = currentContentHolder.length();
		// Pattern offsets shift both pairs of bounds, which are then clamped to 0 and the sequence
		// length.
		realStartingIndex = realStartingIndex + useCurrentPattern.getContentStartIndex();
		realEndingIndex = realEndingIndex + useCurrentPattern.getContentEndIndex();
		if( realStartingIndex < 0 ) {
			realStartingIndex = 0;
		}
		if( realEndingIndex >= sequenceLen ) {
			realEndingIndex = sequenceLen;
		}
		contentsStartingIndex = contentsStartingIndex + useCurrentPattern.getContentStartIndex();
		contentsEndingIndex = contentsEndingIndex + useCurrentPattern.getContentEndIndex();
		if( contentsStartingIndex < 0 ) {
			contentsStartingIndex = 0;
		}
		if( contentsEndingIndex >= sequenceLen ) {
			contentsEndingIndex = sequenceLen;
		}

		// Each boundary independently keeps or drops its match text, as the pattern's include
		// flags say.
		int useStart = realStartingIndex;
		int useEnd = realEndingIndex;
		if( !useCurrentPattern.includeStartingPattern() ) {
			useStart = contentsStartingIndex;
		}
		if( !useCurrentPattern.includeEndingInPattern() ) {
			useEnd = contentsEndingIndex;
		}
		CharSequence sequence = currentContentHolder.subSequence(useStart,useEnd);
		// Only queued here; the previous queued segment is dispatched first.
		sendWorkCallback(sequence.toString(),useCurrentPattern);
		// The unshifted end is returned, so content offsets never change where scanning resumes.
		return nowMatchEnd;
	}

	protected void clearSendPendingContents() {
		nextSegmentIndex = 0;
    	pendingToSendContents = null;
		pendingToSendRecognizedPattern = null;
	}
	
	
	protected boolean hasSendPendingContents() {
		// Both fields must be set for a segment to count as pending.
		return !( (null == pendingToSendContents) || (null == pendingToSendRecognizedPattern) );
	}
	
	/**
	 * The segment queued before this one is dispatched as not-last, and this one takes its place.
	 */
	protected void sendWorkCallback(String contents, RecordPattern usePattern) {
		if( hasSendPendingContents() ) {
			sendPendingContents(false);
		}
		pendingToSendContents = contents;
		pendingToSendRecognizedPattern = usePattern;
	}
	
	/**
	 * Maps the pattern type to SonicESB_MessageType, with HEADER, RECORD or TRAILER for those
	 * types and OTHER for the rest. Segments of type TYPE_OTHER_IGNORE are always dropped, and
	 * comments are dropped when ignoreComments is on. Kept segments get the run token's properties
	 * plus fixed keys and are sent with workCallback.
	 */
	protected void sendPendingContents(boolean lastOrOnlySegment) {
		if( false == hasSendPendingContents() ) {
			return;
		}
		
		boolean sendIt = true;
		
		LinePatternSplitterComponentConfiguration configuration = (LinePatternSplitterComponentConfiguration)getConfiguration();

		String typeString = "OTHER";
		switch( pendingToSendRecognizedPattern.getType() ) {
			case RecordPattern.TYPE_HEADER : {
				typeString = "HEADER";
				break;
			}
			case RecordPattern.TYPE_RECORD : {
				typeString = "RECORD";
				break;
			}
			case RecordPattern.TYPE_COMMENT : {
				if( configuration.ignoreComments() ) {
					sendIt = false;
				}
				break;
			}
			case RecordPattern.TYPE_TRAILER : {
				typeString = "TRAILER";
				break;
			}
			case RecordPattern.TYPE_OTHER_IGNORE : {
				sendIt = false;
				break;
			}
		}
		// A dropped segment is cleared so it is not sent later, and it uses no segment index.
		if( !sendIt ) {
			pendingToSendContents = null;
			pendingToSendRecognizedPattern = null;
			return;
		}
		
		IComponentCallback callbackObject = getCallbackObject();
		// Without a callback nothing is dispatched and the segment index is not advanced.
		if( null == callbackObject ) {
			return;
		}

		ComponentCallbackTokenDispatchable dispatchableWorkCallback = new ComponentCallbackTokenDispatchable();
		// Every property of the run token is copied first, with its value cast to String; the
		// fixed keys are set after them.
		Set propertyKeys = currentRunToken.getExistingPropertyKeys();
		String useValue = null;
		Iterator keyIter = propertyKeys.iterator();
		while( keyIter.hasNext() ) {
			String key = (String)keyIter.next();
			useValue = (String)currentRunToken.getTokenProperty(key);
			dispatchableWorkCallback.setProperty(key,useValue);
		}
		
		dispatchableWorkCallback.setProperty("SonicESB_MessageType",typeString);
        dispatchableWorkCallback.setSourceComponent(this);
        if( lastOrOnlySegment ) {
        	dispatchableWorkCallback.setProperty("SonicESB_IsLastOrOnlySegment","true");
        } else {
        	dispatchableWorkCallback.setProperty("SonicESB_IsLastOrOnlySegment","false");
        }
        
        // A null or blank record type is reported as UNDEFINED_REC_TYPE.
        String useRecordType = pendingToSendRecognizedPattern.getRecType();
        if( null == useRecordType ) {
        	useRecordType = "UNDEFINED_REC_TYPE";
        } else if( useRecordType.trim().equals("") ){
        	useRecordType = "UNDEFINED_REC_TYPE";
        }

        dispatchableWorkCallback.setProperty("SonicESB_SegmentIndex",String.valueOf(nextSegmentIndex));
        dispatchableWorkCallback.setProperty("SonicESB_ReadMode","text");
        dispatchableWorkCallback.setProperty("recType",useRecordType);
        
        // Only dispatched segments advance the index: header, ignored segment, record are numbered
        // 0 and 1.
        ++nextSegmentIndex; 
        
        dispatchableWorkCallback.setContent(pendingToSendContents);
        
        callbackObject.workCallback(dispatchableWorkCallback);
	}

	/**
	 * Lists candidates in header, record, trailer order, followed by start-on-any patterns not
	 * already present; this order settles ties in the earliest-end choice. The header is included
	 * only while showingHeader is true, and null header or trailer patterns are skipped.
	 */
	protected List getPossiblePatterns(String startingString,boolean showingHeader) {
		LinePatternSplitterComponentConfiguration configuration =
			(LinePatternSplitterComponentConfiguration)getConfiguration();
		RecordPattern headerPattern = configuration.getHeaderPattern();
		RecordPattern trailerPattern = configuration.getTrailerPattern();
		List recordPatterns	= configuration.getRecordPatterns();
		
		List possibles = new LinkedList();
		
		if( showingHeader && isPossiblePattern(startingString,headerPattern) ) {
			possibles.add(headerPattern);
		}
		
		RecordPattern useRecord = null;
		Iterator patternIter = recordPatterns.iterator();
		while( patternIter.hasNext() ) {
			useRecord = (RecordPattern)patternIter.next();
			if( isPossiblePattern(startingString,useRecord) ) {
				possibles.add(useRecord);
			}			
		}

		if( isPossiblePattern(startingString,trailerPattern) ) {
			possibles.add(trailerPattern);
		}
		
		if( !startOnAnyPatterns.isEmpty() ) {
			Iterator possibleStartOnAnysIter = startOnAnyPatterns.iterator();
			while( possibleStartOnAnysIter.hasNext() ) {
				RecordPattern pattern = (RecordPattern)possibleStartOnAnysIter.next();
				
				if( ((pattern == headerPattern) && !showingHeader) ) {
					continue;
				}
				
				if( possibles.contains(pattern) ) {
					continue;
				}
				possibles.add(pattern);
			}
		}
		
		return possibles;
	}

	/**
	 * A start pattern must match at offset 0 of the string; a pattern without one fits only if it
	 * may start on any character.
	 */
	protected boolean isPossiblePattern(String startingString,RecordPattern pattern) {
		if( null == pattern ) {
			return false;
		}
		if( pattern.hasStartPattern() ) {
			Matcher compare = pattern.getStartPattern().matcher(startingString);
			if( compare.find() && (0 == compare.start()) ) {
				return true;
			}
		} else {
			if( pattern.startOnAnyCharacter() ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The search buffer size is raised to MINIMUM_SEARCH_BUFFER_LINES when configured smaller.
	 */
	protected CharSequence getCharSequenceFromReader( Reader externalReader ) throws IOException {
		LinePatternSplitterComponentConfiguration configuration =
			(LinePatternSplitterComponentConfiguration)getConfiguration();

		int searchBufferSize = configuration.getSearchBufferSizeInLines();
		if( searchBufferSize < LinePatternSplitterComponentConfiguration.MINIMUM_SEARCH_BUFFER_LINES ) {
			searchBufferSize = LinePatternSplitterComponentConfiguration.MINIMUM_SEARCH_BUFFER_LINES;
		}
		return new CharSequenceReader(searchBufferSize,externalReader);
	}

	/**
	 * Stream input always ends in UnsupportedOperationException.
	 */
	protected void doSplitFromStream(ISplitterStreamRunToken runToken) {
        throw new UnsupportedOperationException(
            "LineCountTextSplitterProcess.doSplitFromStream is not yet supported"
        );
    }

	/**
	 * No resources are held between runs, so there is nothing to release.
	 */
	protected void doCleanupProcess() {
	}

    
}
