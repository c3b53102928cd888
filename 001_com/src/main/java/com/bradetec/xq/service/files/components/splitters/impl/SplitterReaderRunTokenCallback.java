/*
 * A reader run token that also records which component issued it. Each constructor passes its URL,
 * reader or stream to SplitterReaderRunToken, which turns it into a buffered reader on first use,
 * and then stores the source component.
 */
package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

public class SplitterReaderRunTokenCallback
	extends SplitterReaderRunToken
	implements IComponentCallbackToken
{

	protected IComponent source;

	/**
	 * Constructor for SplitterReaderRunTokenCallback.
	 * @param url
	 * @param source
	 */
	public SplitterReaderRunTokenCallback(URL url, IComponent source) {
		super(url);
		this.source = source;
	}
	
	/**
	 * Constructor for SplitterReaderRunTokenCallback.
	 * @param reader
	 * @param source
	 */
	public SplitterReaderRunTokenCallback(Reader reader, IComponent source) {
		super(reader);
		this.source = source;
	}


	/**
	 * Constructor for SplitterReaderRunTokenCallback.
	 * @param stream
	 * @param source
	 */
	public SplitterReaderRunTokenCallback(InputStream stream, IComponent source)
	{
		super(stream);
		this.source = source;
	}


	public IComponent getSourceComponent()
	{
		return source;
	}
	/**
	 * The source can be changed after construction; the stored component is what
	 * getSourceComponent returns.
	 */
	public void setSourceComponent(IComponent source)
	{
		this.source = source;
	}
}
