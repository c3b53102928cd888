package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.splitters.ISplitterComponentConfiguration;

public class SplitterComponentConfiguration implements ISplitterComponentConfiguration
{
	public SplitterComponentConfiguration()
	{
		// construct() runs inside the base constructor, before any subclass field initializers, so
		// overrides must not depend on subclass fields being set.
		construct();
	}

	protected void construct()
	{

	}

	public IComponentConfiguration getCopy()
	{
		return createInstance();
	}

	/**
	 * Creates a fresh instance of the runtime class through its no-argument constructor; no field
	 * values are copied here. If that fails, a plain SplitterComponentConfiguration is returned
	 * instead.
	 */
	protected SplitterComponentConfiguration createInstance()
	{
		SplitterComponentConfiguration copy = null;

		try
		{
			copy = (SplitterComponentConfiguration) getClass().newInstance();
		}
		catch(InstantiationException e)
		{
			copy = new SplitterComponentConfiguration();
		}
		catch(IllegalAccessException e)
		{
			copy = new SplitterComponentConfiguration();
		}

		return copy;
	}

	/**
	 * resetToDefaults
	 */
	public void resetToDefaults()
	{
		// TODO When related fields in this class or any subclasses have been
		// updated the resetToDefaults method should be appropriately updated
	}
}
