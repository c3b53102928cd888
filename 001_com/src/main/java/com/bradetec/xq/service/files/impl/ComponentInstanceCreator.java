/*
 * Turns an extension provider into a component instance. It returns null rather than throwing when
 * the provider offers no class, offers a class that is not a component, or creates an object that
 * is not a component.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.files.components.IComponent;

public class ComponentInstanceCreator
{
	public IComponent createComponentInstanceFrom(IServiceExtensionProvider componentProvider)
	{
		Class componentClass = null;
		IServiceExtension impl = null;
		IComponent component = null;

		componentClass = componentProvider.getProvidedClass();
		if (null == componentClass)
		{
			return null;
		}

		// The class is checked before createInstance, so providers of other extension types are
		// never instantiated here. The instanceof test still guards the object that is actually
		// created.
		if (isValidClass(componentClass))
		{
			impl = componentProvider.createInstance();
			if (impl instanceof IComponent)
			{
				component = (IComponent)impl;
				return component;
			}
			else
			{
				return null;
			}
		}

		return null;
	}

	public boolean isValidClass(Class componentClass)
	{
		if (IComponent.class.isAssignableFrom(componentClass))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
