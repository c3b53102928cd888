package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.impl.ComponentToken;
import com.bradetec.xq.service.files.components.splitters.ISplitterReaderRunToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Holds a Reader, a URL or an InputStream. When no reader was given, one is built lazily from the
 * stream or the URL.
 */
public class SplitterReaderRunToken extends ComponentToken
	implements ISplitterReaderRunToken
{

	protected Reader reader = null;
	protected URL url = null;
	protected InputStream stream = null;


	/**
	 * construct with a URL
	 * @param url
	 */
	public SplitterReaderRunToken (URL url) {
		this.url = url;
	}

	/**
	 * construct with a Reader
	 * @param reader
	 */
	public SplitterReaderRunToken (Reader reader) {
		this.reader = reader;
	}

	/**
	 * Constructor for SplitterReaderRunToken.
	 * @param stream - the stream to parse
	 */
	public SplitterReaderRunToken(InputStream stream) {
		this.stream = stream;
	}

	/**
	 * @return the reader, constructed from the stream or URL on first use
	 */
	public Reader getInputReader()
	{
		// Built once and then cached. A null result, as when the URL cannot be opened, is tried
		// again on the next call.
		if ( null == reader )
		{
			reader = constructReader();
		}
		return reader;
	}

	/**
	 * @return a buffered reader over the stream or URL, or null if neither is available
	 */
	protected Reader constructReader()
	{
		Reader reader = null;
		if ( null != stream )
		{
			// No charset is given, so the platform default encoding is used.
			reader = new InputStreamReader( stream );
		}
		else if ( null != url )
		{
			try
			{
				InputStream stream = url.openStream();
				reader = new InputStreamReader(stream);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Only readers built here are wrapped. A reader passed to the constructor is returned
		// exactly as given.
		if ( null != reader
		 &&  !(reader instanceof BufferedReader) )
		{
		    reader = new BufferedReader( reader );
		}
		return reader;
	}

}
