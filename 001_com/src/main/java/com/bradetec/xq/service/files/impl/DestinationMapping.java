/*
 * Ties a list of content conditions to a list of destination addresses.
 * FileServiceConfiguration.getDestinationsForToken adds these addresses for a token when
 * matchesToken is true. matchesToken ANDs the conditions in list order, stops at the first
 * failure, and treats an empty list as a match. getCopy deep-copies both lists through each
 * element's getCopy into an instance of the same runtime class. The lists are returned by
 * reference, so callers can change them directly.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.files.IContentCondition;
import com.bradetec.xq.service.files.IDestinationAddress;
import com.bradetec.xq.service.files.IDestinationMapping;
import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DestinationMapping implements IDestinationMapping
{
	public DestinationMapping()
	{
		construct();
	}

	protected void construct()
	{
		contentConditions = new LinkedList();
		destinationAddresses = new LinkedList();
	}

	public List getContentConditions()
	{
		return contentConditions;
	}
	public List getDestinationAddresses()
	{
		return destinationAddresses;
	}
	/**
	 * Stores the argument as given, null included. This add method and the next one have no null
	 * filter, unlike the add methods of the other classes here.
	 */
	public void addContentCondition(IContentCondition contentCondition)
	{
		this.contentConditions.add(contentCondition);
	}
	public void addDestinationAddress(IDestinationAddress destinationAddress)
	{
		this.destinationAddresses.add(destinationAddress);
	}

	/**
	 * Each condition and address is copied through its own getCopy, so the copy shares no elements
	 * with this mapping.
	 */
	public IDestinationMapping getCopy()
	{
		DestinationMapping copy = null;

		copy = createInstance();

		IContentCondition condition = null;
		for(Iterator iterator = getContentConditions().iterator(); iterator.hasNext();)
		{
			condition = (IContentCondition)iterator.next();
			copy.addContentCondition(condition.getCopy());
		}

		IDestinationAddress address = null;
		for(Iterator iterator = getDestinationAddresses().iterator(); iterator.hasNext();)
		{
			address = (IDestinationAddress)iterator.next();
			copy.addDestinationAddress(address.getCopy());
		}

		return copy;
	}

	/**
	 * Reflection keeps the subclass type of the copy. A plain DestinationMapping is used if
	 * instantiation fails.
	 */
	protected DestinationMapping createInstance()
	{
		DestinationMapping copy = null;
		try
		{
			copy = (DestinationMapping)this.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			copy = new DestinationMapping();
		}
		catch (IllegalAccessException e)
		{
			copy = new DestinationMapping();
		}

		return copy;
	}

	/**
	 * With no conditions, every token matches, even null. With conditions [A, B] where A fails, B
	 * is never evaluated. Each condition receives the token unchanged, including null.
	 */
	public boolean matchesToken(IComponentToken componentToken)
	{
		List conditions = getContentConditions();

		//NULL or EMPTY content conditions always match
		if (null == conditions)
		{
			return true;
		}
		if (conditions.isEmpty())
		{
			return true;
		}

		//now test that all conditions match
		boolean tokenMatches = false;
		IContentCondition condition = null;
		for (Iterator iterator = conditions.iterator(); iterator.hasNext();)
		{
			condition = (IContentCondition)iterator.next();
			tokenMatches = condition.matchesToken(componentToken);
			if (!tokenMatches)
			{
				return false;
			}
		}

		return true;
	}

	protected List contentConditions;
	protected List destinationAddresses;
}
