/*
 * Presents a Reader as a CharSequence by holding only a sliding window of its text in a
 * StringBuffer, while indexes stay absolute positions in the stream. The window is sized either by
 * a character count or by a line count, and the matching mode is fixed by which constructor is
 * used. Callers read through charAt, subSequence and length, then call moveWindowForward to load
 * more text. The window then either replaces the old one or slides along, and
 * firstCharIndexInWindow and lastDiscardedChar are updated to match. One character before the
 * window stays readable through lastDiscardedChar.
 */
package com.bradetec.xq.service.files.components.splitters.impl;

import java.io.IOException;
import java.io.Reader;

public class CharSequenceReader implements CharSequence {

	protected final static int MIMIMUM_WINDOW_SIZE = 10;
	protected final static int MIMIMUM_WINDOW_SIZE_LINES = 2;
	protected final static int DEFAULT_WINDOW_SIZE_CHARACTERS = 5000;
	protected final static int DEFAULT_WINDOW_SIZE_LINES = 500;

	/**
	 * Absolute stream position of window[0]; it is -1 until a non-empty window has been read, or
	 * after an empty read.
	 */
	protected int firstCharIndexInWindow = -1;
	protected StringBuffer window;
	protected int windowSize = DEFAULT_WINDOW_SIZE_CHARACTERS;
	protected boolean usingMaxNumberOfLinesAsWindowSize = false;

	// last character removed from the front of the window
	protected int lastDiscardedChar = -1;

	// the reader
	protected Reader reader;
	
	/**
	 * Character mode: the window is filled by one read of at most bufferSize characters, with a
	 * minimum of MIMIMUM_WINDOW_SIZE.
	 */
	public CharSequenceReader(Reader rawReader, int bufferSize) {
		reader = rawReader;
		if (bufferSize < MIMIMUM_WINDOW_SIZE) {
			windowSize = MIMIMUM_WINDOW_SIZE;
		} else {
			windowSize = bufferSize;
		}
		buildWindow(windowSize);
	}
	
	/**
	 * Line mode: windowSize counts lines rather than characters, with a minimum of
	 * MIMIMUM_WINDOW_SIZE_LINES.
	 */
	public CharSequenceReader(int maxNumberOfLines, Reader rawReader) {
		reader = rawReader;
		usingMaxNumberOfLinesAsWindowSize = true;
		windowSize = maxNumberOfLines;
		if (maxNumberOfLines < MIMIMUM_WINDOW_SIZE_LINES) {
			windowSize = MIMIMUM_WINDOW_SIZE_LINES;
		} else {
			windowSize = maxNumberOfLines;
		}
		buildWindowByMaxNumberOfLines(windowSize);
	}
	
	protected void buildWindowByMaxNumberOfLines(int numberOfLines) {
		// The old end position is taken before the buffer is cleared, so the new window can be
		// numbered to continue right after it.
		int lastCharIndexInWindow = (null == window) ? -1 : getLastCharIndexInWindow();
		if (null == window) {
			window = new StringBuffer();
		} else {
			window.setLength(0);
		}
		
		char currentChar;
		char previousChar = ' ';
		int readChar = -1;
		char cr = '\r';
		char space = ' ';
		int currentNumberOfLines = 0;
		
		try {
			// CRLF counts as one line, because only the LF case counts it and the CR check is
			// skipped there. Reading stops right after the character that completes the requested
			// count. For example, 2 lines over "a\nb\nc" gives the window "a\nb\n".
			while ((readChar  = reader.read()) != -1) {
				currentChar = (char)readChar;
				switch (currentChar) {
					case '\n' :
						currentNumberOfLines++;
						break;
					default :
						// a lone CR also ends a line
						if (previousChar == cr) {
							currentNumberOfLines++;
						}
				}
				window.append(currentChar);
				previousChar = currentChar;
				if (currentNumberOfLines >= numberOfLines) {
					break;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		setFirstCharIndexAfter(lastCharIndexInWindow);
	}
	
	protected void buildWindow(int bufferSize) {
		int lastCharIndexInWindow = (null == window) ? -1 : getLastCharIndexInWindow();
		if (null == window) {
			window = new StringBuffer(bufferSize);
		} else {
			window.setLength(0);
			window.ensureCapacity(bufferSize);
		}
		
		char[] buffer = new char[bufferSize];
		try {
			// A single read call may return fewer than bufferSize characters. It returns -1 at end
			// of stream, in which case the loop is skipped and the window is left empty.
			int numberRead = reader.read(buffer);
			for (int i = 0; i < numberRead; i++) {
				window.append(buffer[i]);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		setFirstCharIndexAfter(lastCharIndexInWindow);
	}

	/**
	 * The new window starts just after the old one's last character, or at 0 for the first one.
	 * An empty read, as at end of stream, marks the window empty with -1.
	 */
	private void setFirstCharIndexAfter(int lastCharIndexInWindow) {
		if (window.length() > 0) {
			if (firstCharIndexInWindow < 0) {
				firstCharIndexInWindow = 0;
			} else {
				firstCharIndexInWindow = lastCharIndexInWindow + 1;
			}
		} else {
			firstCharIndexInWindow = -1;
		}
	}

	public void moveWindowForward() {
		// The whole window is replaced, so the character just before the new window is the old
		// window's last character.
		lastDiscardedChar = window.charAt(window.length()-1);
		if (usingMaxNumberOfLinesAsWindowSize) {
			buildWindowByMaxNumberOfLines(windowSize);
		} else {
			buildWindow(windowSize);
		}
	}

	public void moveWindowForward(int maxNumberOfCharacters) {
		if (usingMaxNumberOfLinesAsWindowSize) {
			char currentChar;
			char cr = '\r';
			char space = ' ';
			char previousChar = space;
			char firstChar;
			char previousFirstChar = space;
			int readChar = -1;
			// Starts from the assumption that the window currently holds windowSize lines. The
			// count is raised for lines appended and lowered for lines dropped from the front.
			int currentNumberOfLines = windowSize;
			int currentNumberOfCharacters = 0;
			
			try {
				while ((readChar  = reader.read()) != -1) {
					currentChar = (char)readChar;
					window.append(currentChar);
					switch (currentChar) {
						case '\n' :
							currentNumberOfLines++;
							break;
						default :
							if (previousChar == cr) {
								currentNumberOfLines++;
							}
					}
					previousChar = currentChar;

					currentNumberOfCharacters++;
					// discard one character from the front for each of the first characters read
					if (currentNumberOfCharacters <= maxNumberOfCharacters) {
						firstChar = window.charAt(0);
						window.deleteCharAt(0);
						firstCharIndexInWindow++;
						
						if (firstChar == '\n') {
							currentNumberOfLines--;
						} else {
							if (previousFirstChar == cr) {
								currentNumberOfLines--;
							}
						}
						previousFirstChar = firstChar;
						
						lastDiscardedChar = previousFirstChar;
					}
					// Stops only once at least maxNumberOfCharacters have been read and the line
					// count is back to windowSize. This slides the window forward by at least that
					// many characters.
					if ((currentNumberOfCharacters >= maxNumberOfCharacters) && (currentNumberOfLines >= windowSize)) {
						break;
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} else {
			// Each character appended is matched by one dropped from the front. The window length
			// stays the same, and its start moves forward by the number actually read.
			char[] buffer = new char[maxNumberOfCharacters];
			try {
				int numberRead = reader.read(buffer);
				for (int i = 0; i < numberRead; i++) {
					window.append(buffer[i]);
				
					lastDiscardedChar = window.charAt(0);
					window.deleteCharAt(0);
					firstCharIndexInWindow++;
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	//*** methods to make this a CharSequence
	/**
	 * Returns the position in the reader just past the last character held in the window.
	 */
	public int length() {
		// Because indexes are absolute, a 5000-character window starting at 5000 reports 10000.
		if (window.length() <= 0) {
			return 0;
		} else {
			return getFirstCharIndexInWindow() + window.length() ;
		}
	}
	
	public char charAt(int index) {
		// The index just before the window (for example, 4999 when the window starts at 5000) is
		// answered from lastDiscardedChar. Anything earlier has been discarded.
		if (index < getFirstCharIndexInWindow()) {
			if (index < 0) {
				throw new IndexOutOfBoundsException("Attempt to acces invalid index : < 0");
			} else if (index < getFirstCharIndexInWindow() - 1) {
				throw new IndexOutOfBoundsException("Attempt to acces a read segment already discarded");
			} else {
				if (lastDiscardedChar == -1) {
					throw new IndexOutOfBoundsException("Attempt to acces a read segment already discarded");
				} else {
					return (char)lastDiscardedChar;
				}
			}
		} else if (index >= length()) {
			throw new IndexOutOfBoundsException("Attempt to acces a read segment not yet loaded");
		}
		int actualIndex = index - getFirstCharIndexInWindow();
		if (actualIndex < window.length() && actualIndex >= 0) {
			return window.charAt(actualIndex);
		} else {
			throw new IndexOutOfBoundsException("Attempt to acces a read segment already discarded or not yet loaded");
		}
	}

	/**
	 * Returns a subsequence of the characters held in the window. The start may lie
	 * one character before the window, in which case the last discarded character
	 * is prepended.
	 */
	public CharSequence subSequence(int startIndex , int endIndex) {
		boolean prependedFirstChar = false;
		if (startIndex < getFirstCharIndexInWindow()) {
			if (startIndex < 0) {
				throw new IndexOutOfBoundsException("Attempt to acces invalid index : < 0");
			} else if (startIndex < getFirstCharIndexInWindow() - 1) {
				throw new IndexOutOfBoundsException("Attempt to acces a read segment already discarded");
			} else {
				if (lastDiscardedChar == -1) {
					throw new IndexOutOfBoundsException("Attempt to acces a read segment already discarded");
				} else {
					prependedFirstChar = true;
				}
			}
		}
		// Inserting the discarded character shifts both relative indexes by one. The insertion is
		// undone on both the success and the failure path, so the window is left as it was.
		if (endIndex > getLastCharIndexInWindow() + 1) {
			
			throw new IndexOutOfBoundsException("Attempt to acces a read segment not yet loaded");
		}
		int actualStartIndex = startIndex - getFirstCharIndexInWindow();
		int actualEndIndex = endIndex - getFirstCharIndexInWindow();
		if (prependedFirstChar) {
			window.insert(0, (char)lastDiscardedChar);
			actualStartIndex++;
			actualEndIndex++;
		}
		if (actualStartIndex >= 0 && actualEndIndex <= window.length()) {
			CharSequence result = null;
			try {
				// StringBuffer.subSequence returns a new String, so removing the prepended
				// character afterwards does not change the result.
				result = window.subSequence(actualStartIndex, actualEndIndex);
			} catch (Exception e) {
				if (prependedFirstChar) {
					window.deleteCharAt(0);
				}
				throw new RuntimeException(e);
			}
			if (prependedFirstChar) {
				window.deleteCharAt(0);
			}
			return result;
		} else {
			throw new IndexOutOfBoundsException("Attempt to acces a read segment already discarded or not yet loaded");
		}
	}
	
	/**
	 * Returns the position in the reader of the first character held in the window.
	 */
	public int getFirstCharIndexInWindow() {
		return firstCharIndexInWindow;
	}

	public int getLastCharIndexInWindow() {
		if (window.length() <= 0) {
			// An empty window reports its start index instead of start - 1.
			return getFirstCharIndexInWindow();
		} else {
			return getFirstCharIndexInWindow() + window.length() - 1;
		}
	}
	
	public void close() throws IOException {
		if (null != reader) {
			reader.close();
		}
	}

	public String getWindowContents() {
		if (null == window) {
			return "";
		}
		return window.toString();
	}
}
