package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.impl.ComponentToken;
import com.bradetec.xq.service.files.components.splitters.ISplitterStreamRunToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Holds a stream directly, or a URL from which a stream is opened on first request. The opened
 * stream is cached. If opening fails, the error is printed and null is returned, and the next call
 * tries again.
 */
public class SplitterStreamRunToken
	extends ComponentToken
	implements ISplitterStreamRunToken
{

	protected InputStream stream;
	protected URL url = null;

	/**
	 * construct with an inputstream
	 * @param stream
	 */
	public SplitterStreamRunToken (InputStream stream) {
		this.stream = stream;
	}

	/**
	 * Constructor for SplitterStreamRunToken.
	 * @param streamURL - the stream source to parse
	 */
	public SplitterStreamRunToken(URL streamURL) {
		this.url = streamURL;
	}

	/**
	 * @see com.bradetec.xq.service.files.components.splitters.ISplitterStreamRunToken#getInputStream()
	 */
	public InputStream getInputStream()
	{
		if ( null == stream)
		{
			stream = constructStream();
		}
		return stream;
	}

	/**
	 * @return a stream opened from the URL, or null if there is none or it cannot be opened
	 */
	protected InputStream constructStream()
	{
		InputStream stream = null;

		if ( null != url) {
			try {
				stream = url.openStream();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stream;	
	}

}
