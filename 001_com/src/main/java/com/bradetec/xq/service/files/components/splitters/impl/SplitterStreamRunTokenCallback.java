/*
 * A stream run token that also records which component issued it. Each constructor passes its
 * stream or URL to SplitterStreamRunToken, which opens a URL only when the stream is first
 * requested, and then stores the source component.
 */
package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentCallbackToken;

import java.io.InputStream;
import java.net.URL;

public class SplitterStreamRunTokenCallback
	extends SplitterStreamRunToken
	implements IComponentCallbackToken
{
	protected IComponent source;

	/**
	 * Constructor for SplitterStreamRunTokenCallback.
	 * @param stream
	 * @param source
	 */
	public SplitterStreamRunTokenCallback(InputStream stream, IComponent source) {
		super(stream);
		this.source = source;
	}

	/**
	 * Constructor for SplitterStreamRunTokenCallback.
	 * @param url
	 * @param source
	 */
	public SplitterStreamRunTokenCallback(URL url, IComponent source) {
		super(url);
		this.source = source;
	}

	/**
	 * @see com.bradetec.xq.service.files.components.IComponentCallbackToken#getSourceComponent()
	 */
	public IComponent getSourceComponent()
	{
		return source;
	}
	/**
	 * @see com.bradetec.xq.service.files.components.IComponentCallbackToken#setSourceComponent(com.bradetec.xq.service.files.components.IComponent)
	 */
	public void setSourceComponent(IComponent source)
	{
		this.source = source;
	}
}
