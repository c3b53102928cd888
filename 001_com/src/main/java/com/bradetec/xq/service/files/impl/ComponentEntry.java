/*
 * Mutable holder that pairs a component with its configuration. The no-argument constructor leaves
 * both null until the setters fill them. The getters return whatever references were last stored,
 * with no checks and no copying.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentConfiguration;

public class ComponentEntry
{
	public ComponentEntry()
	{
	}

	public ComponentEntry(IComponent component, IComponentConfiguration config)
	{
		this.component = component;
		this.componentConfiguration = config;
	}

	public IComponent getComponent()
	{
		return component;
	}
	public void setComponent(IComponent component)
	{
		this.component = component;
	}
	public IComponentConfiguration getComponentConfiguration()
	{
		return componentConfiguration;
	}
	public void setComponentConfiguration(IComponentConfiguration componentConfiguration)
	{
		this.componentConfiguration = componentConfiguration;
	}

	protected IComponent component;
	protected IComponentConfiguration componentConfiguration;
}
