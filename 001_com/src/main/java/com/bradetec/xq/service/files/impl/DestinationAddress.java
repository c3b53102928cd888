/*
 * Value object that names a destination by name and type, with a copy method and a small XML-like
 * text form. Equality compares names case-sensitively and types case-insensitively. A type of
 * "exit" marks the address as an exit regardless of case or surrounding spaces.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.files.IDestinationAddress;

public class DestinationAddress implements IDestinationAddress
{
	public DestinationAddress()
	{
		name = "";
		type = "";
	}

	/**
	 * Stores the arguments as given, so either one may be null, unlike the empty-string defaults
	 * of the no-argument constructor.
	 */
	public DestinationAddress(String name, String type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean isExit()
	{
		return ((type != null) && "exit".equalsIgnoreCase(type.trim()));
	}

	/**
	 * Accepts any IDestinationAddress, not only this class. Two null names are equal, and two null
	 * types are equal. A null on only one side makes the addresses unequal. Example: ("a","Exit")
	 * equals ("a","exit") but not ("A","exit").
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof IDestinationAddress))
		{
			return false;
		}
		else
		{
			IDestinationAddress that = (IDestinationAddress)other;
			boolean isEqual = false;
			boolean nameEqual = false;
			boolean typeEqual = false;

			if (null == this.getName())
			{
				if (null == that.getName())
				{
					nameEqual = true;
				}
			}
			else
			{
				nameEqual = this.getName().equals(that.getName());
			}

			if (null == this.getType())
			{
				if (null == that.getType())
				{
					typeEqual = true;
				}
			}
			else
			{
				typeEqual = this.getType().equalsIgnoreCase(that.getType());
			}

			if (nameEqual && typeEqual)
			{
				isEqual = true;
			}

			return isEqual;
		}
	}

	public IDestinationAddress getCopy()
	{
		DestinationAddress copy = null;

		copy = this.createInstance();
		copy.setName(this.getName());
		copy.setType(this.getType());

		return copy;
	}

	/**
	 * Instantiates the runtime class reflectively so that subclass copies keep their type. A plain
	 * DestinationAddress is the fallback when that fails.
	 */
	protected DestinationAddress createInstance()
	{
		DestinationAddress copy = null;

		try
		{
			copy = (DestinationAddress)this.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			copy = new DestinationAddress();
		}
		catch (IllegalAccessException e)
		{
			copy = new DestinationAddress();
		}

		return copy;
	}

	/**
	 * Name and type are inserted as they are, and a null prints as "null".
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<" + TO_STRING_TAG_ROOT + ">" + "\r\n");
		buff.append("\t" + "<" + TO_STRING_TAG_NAME + ">"  + this.getName() + "</" + TO_STRING_TAG_NAME + ">" + "\r\n");
		buff.append("\t" + "<" + TO_STRING_TAG_TYPE + ">"  + this.getType() + "</" + TO_STRING_TAG_TYPE + ">" + "\r\n");
		buff.append("</" + TO_STRING_TAG_ROOT + ">");
		return buff.toString();
	}

	public static final String TO_STRING_TAG_ROOT = "DestinationAddress";
	public static final String TO_STRING_TAG_NAME = "name";
	public static final String TO_STRING_TAG_TYPE = "type";

	protected String name;
	protected String type;
}
