/*
 * Mutable holder of a line's text, a carried character value, and an end-of-input flag that both
 * constructors clear.
 */
package com.bradetec.xq.service.util;

public class LineRead
{
	public String content = null;
	public int carriedChar = -1;
	public boolean eofAfterContent = false;

	public LineRead()
	{
		content = "";
		carriedChar = -1;
		eofAfterContent = false;
	}

	public LineRead(String _content, int _carriedChar)
	{
		content = _content;
		carriedChar = _carriedChar;
		eofAfterContent = false;
	}
}
