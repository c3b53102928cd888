/*
 * Holds a file service's settings: a request string, an id, fixed content destinations,
 * conditional destination mappings, status destinations and component providers.
 * getDestinationsForToken merges the fixed content destinations with those of every mapping the
 * token satisfies. getCopy creates an instance of the same runtime class and fills it through
 * copyValuesInto. Addresses and mappings are deep-copied, but provider objects are shared. The
 * lists are created in construct and returned by reference.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IDestinationMapping;
import com.bradetec.xq.service.files.IFileServiceConfiguration;
import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FileServiceConfiguration implements IFileServiceConfiguration
{
	public FileServiceConfiguration()
	{
		construct();
	}

	protected void construct()
	{
		requestString = "";
		contentDestinations = new LinkedList();
		contentDestinationMappings = new LinkedList();
		statusDestinations = new LinkedList();
		componentProviders = new LinkedList();
	}


	public IFileServiceConfiguration getCopy()
	{
		FileServiceConfiguration copy = null;

		// The cast holds because createInstance returns an instance of this object's own class or
		// a plain FileServiceConfiguration.
		copy = (FileServiceConfiguration)createInstance();

		copyValuesInto(copy);

		return copy;
	}


	protected IFileServiceConfiguration createInstance()
	{
		FileServiceConfiguration copy = null;

		try
		{
			copy = (FileServiceConfiguration)this.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			copy = new FileServiceConfiguration();
		}
		catch (IllegalAccessException e)
		{
			copy = new FileServiceConfiguration();
		}

		return copy;
	}


	/**
	 * Appends to the copy's lists rather than replacing them, so the target should come fresh from
	 * createInstance. On a populated target, the entries would be added after the existing ones.
	 */
	protected void copyValuesInto(FileServiceConfiguration copy)
	{
		// request String
		// Content destinations
		// ContentDestinationMappings
		// status destinations
		// component providers

		String myReqString = null;
		String copiedString = null;

		myReqString = getRequestString();
		if (null == myReqString)
		{
			copy.setRequestString(null);
		}
		else
		{
			// A null request string stays null in the copy. Otherwise the copy receives a distinct
			// String with the same characters.
			copiedString = new String(myReqString);
			copy.setRequestString(copiedString);
		}

		IDestinationAddress address = null;
		IDestinationAddress addressCopy = null;
		for (Iterator iterator = getContentDestinations().iterator(); iterator.hasNext();)
		{
			address = (IDestinationAddress)iterator.next();
			addressCopy = address.getCopy();
			copy.addContentDestination(addressCopy);
		}

		IDestinationMapping mapping = null;
		IDestinationMapping mappingCopy = null;
		for (Iterator iterator = getContentDestinationMappings().iterator(); iterator.hasNext();)
		{
			mapping = (IDestinationMapping)iterator.next();
			mappingCopy = mapping.getCopy();
			copy.addContentDestinationMapping(mappingCopy);
		}

		address = null;
		addressCopy = null;
		for (Iterator iterator = getStatusDestinations().iterator(); iterator.hasNext();)
		{
			address = (IDestinationAddress)iterator.next();
			addressCopy = address.getCopy();
			copy.addStatusDestination(addressCopy);
		}

		IServiceExtensionProvider provider = null;

		// Providers are shared with the original, not copied. addComponentProvider checks each one
		// again on the way in.
		for (Iterator iterator = getComponentProviders().iterator(); iterator.hasNext();)
		{
			provider = (IServiceExtensionProvider)iterator.next();
			copy.addComponentProvider(provider);
		}
	}

	public void setRequestString(String requestString)
	{
		this.requestString = requestString;
	}

	public String getRequestString()
	{
		return requestString;
	}

	/**
	 * Each of the three add methods ignores a null argument, so the lists never receive null
	 * through them.
	 */
	public void addContentDestination(IDestinationAddress contentDestination)
	{
		if (null == contentDestination)
		{
			return;
		}
		contentDestinations.add(contentDestination);
	}

	public void addContentDestinationMapping(IDestinationMapping contentDestinationMapping)
	{
		if (null == contentDestinationMapping)
		{
			return;
		}
		contentDestinationMappings.add(contentDestinationMapping);
	}

	public void addStatusDestination(IDestinationAddress statusDestination)
	{
		if (null == statusDestination)
		{
			return;
		}
		statusDestinations.add(statusDestination);
	}


	public List getContentDestinationMappings()
	{
		return contentDestinationMappings;
	}


	public List getContentDestinations()
	{
		return contentDestinations;
	}

	public List getStatusDestinations()
	{
		return statusDestinations;
	}


	/**
	 * Keeps the provider only if its provided class is a component type. It returns false for a
	 * null provider, a null class or any other class, so callers can tell whether the provider was
	 * stored. The same provider added twice is stored twice.
	 */
	public boolean addComponentProvider(IServiceExtensionProvider provider)
	{
		if (null == provider)
		{
			return false;
		}

		Class providedClazz = provider.getProvidedClass();
		if (null == providedClazz)
		{
			return false;
		}

		if (IComponent.class.isAssignableFrom(providedClazz))
		{
			componentProviders.add(provider);
			return true;
		}

		return false;
	}

	public List getComponentProviders()
	{
		return componentProviders;
	}

	/**
	 * Example: fixed destinations [A], a matching mapping giving [B] and a failing mapping giving
	 * [C] yield A and B, in the comparator's order. The failing mapping adds nothing.
	 */
	public IDestinationAddress[] getDestinationsForToken(IComponentToken componentToken)
	{
		//get the destinations
		List normalDestinations = getContentDestinations();
		// A TreeSet ordered by the address comparator both sorts the result and drops any address
		// the comparator ranks equal to one already present. Because fixed destinations are added
		// first, they win over an equal mapped address.
		Set allDestinations = new TreeSet(IDestinationAddress.ADDRESS_COMPARATOR);
		for (Iterator iterator = normalDestinations.iterator(); iterator.hasNext();)
		{
			allDestinations.add(iterator.next());
		}

		List mappings = getContentDestinationMappings();
		IDestinationMapping mapping = null;
		boolean tokenMatches = false;
		List additionalDestinations = null;
		IDestinationAddress address = null;
		//go through all mappings for this file service configuration, and see which apply to the given token
		for (Iterator iterator = mappings.iterator(); iterator.hasNext();)
		{
			mapping = (IDestinationMapping)iterator.next();

			tokenMatches = mapping.matchesToken(componentToken);
			if (!tokenMatches)
			{
				//try the next destination mapping in the list...
				continue;
			}
			else
			{
				//the token matched, so add the destinations from that mapping into our set..
				additionalDestinations = mapping.getDestinationAddresses();
				// A mapping whose address list is null contributes nothing but does not stop the
				// loop.
				if (null != additionalDestinations)
				{
					for (Iterator addressIterator = additionalDestinations.iterator(); addressIterator.hasNext();)
					{
						address  = (IDestinationAddress)addressIterator.next();
						allDestinations.add(address);
					}
				}
			}
		}

		// An empty result returns the shared zero-length array, never null.
		if (allDestinations.isEmpty())
		{
			return EMPTY_DESTINATIONS_ARRAY;
		}
		else
		{
			IDestinationAddress[] destArray = new IDestinationAddress[allDestinations.size()];
			allDestinations.toArray(destArray);
			return destArray;
		}
	}

	public String getConfigurationId()
	{
		return configurationId;
	}

	public void setConfigurationId(String configurationId)
	{
		this.configurationId = configurationId;
	}

	/**
	 * Sharing is possible because a zero-length array has no elements that callers could change.
	 */
	protected static final IDestinationAddress[] EMPTY_DESTINATIONS_ARRAY = new IDestinationAddress[0];

	protected String configurationId;
	protected String requestString;
	protected List contentDestinations;
	protected List contentDestinationMappings;
	protected List statusDestinations;
	protected List componentProviders;
}
