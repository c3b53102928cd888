/*
 * Holds one named property test: a property name, an expected value, a comparison type and a
 * matchesWhen flag. matchesValue compares a token's value against the expected one. Type "double"
 * or "int" compares numerically. Type "string" or any other type compares case-insensitively after
 * trimming. A number that fails to parse falls back to the text comparison.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.files.IContentProperty;

public class ContentProperty implements IContentProperty
{
	public ContentProperty()
	{
		this.construct();
	}

	/**
	 * Stores valueTrimmed as given, without the trimming and null-to-empty mapping that
	 * setValueTrimmed applies.
	 */
	public ContentProperty(String name, String valueTrimmed)
	{
		this.construct();
		this.name = name;
		this.valueTrimmed = valueTrimmed;
	}

	public ContentProperty(String name, String valueTrimmed, String type, int matchesWhen)
	{
		this.construct();
		this.name = name;
		this.valueTrimmed = valueTrimmed;
		this.type = type;
		this.matchesWhen = matchesWhen;
	}

	/**
	 * Defaults are an empty name and value, type "string" and matchesWhen 0.
	 */
	protected void construct()
	{
		name = "";
		valueTrimmed = "";
		type = "string";
		matchesWhen = 0;
	}

	public int getMatchesWhen()
	{
		return matchesWhen;
	}
	public void setMatchesWhen(int matchesWhen)
	{
		this.matchesWhen = matchesWhen;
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
	public String getValueTrimmed()
	{
		return valueTrimmed;
	}
	public void setValueTrimmed(String valueTrimmed)
	{
		if (null == valueTrimmed)
		{
			this.valueTrimmed = "";
			return;
		}

		this.valueTrimmed = valueTrimmed.trim();
	}

	/**
	 * Passes the value through setValueTrimmed, so the copy's value is trimmed even if the
	 * original's was not.
	 */
	public IContentProperty getCopy()
	{
		ContentProperty copy = null;

		copy = this.createInstance();
		copy.setMatchesWhen(getMatchesWhen());
		copy.setName(getName());
		copy.setType(getType());
		copy.setValueTrimmed(getValueTrimmed());

		return copy;
	}

	protected ContentProperty createInstance()
	{
		ContentProperty copy = null;

		try
		{
			copy = (ContentProperty)this.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			copy = new ContentProperty();
		}
		catch (IllegalAccessException e)
		{
			copy = new ContentProperty();
		}

		return copy;
	}

	/**
	 * propertyValue must not be null, because it is trimmed first. Type int with expected "10"
	 * matches " 010 ", since both parse to 10, while type string does not match it. Type double
	 * with expected "1" matches "1.0".
	 */
	public boolean matchesValue(String propertyValue)
	{
		String stringValue = propertyValue.trim();

		boolean match = false;
		String myType = getType();

		double doub1 = 0.0;
		double doub2 = 0.0;
		if (myType.equalsIgnoreCase("double"))
		{
			try
			{
				doub1 = Double.parseDouble(stringValue);
				// If either side fails to parse, the catch compares the text instead. For example,
				// expected "abc" still matches "ABC" under type double.
				doub2 = Double.parseDouble(getValueTrimmed());

				match = (doub1 == doub2);
			}
			catch (NumberFormatException nfe)
			{
				//just treat as string...
				match = stringValue.equalsIgnoreCase(valueTrimmed);
			}
		}
		else if (myType.equalsIgnoreCase("int"))
		{
			int int1 = 0;
			int int2 = 0;

			try
			{
				int1 = Integer.parseInt(stringValue);
				int2 = Integer.parseInt(getValueTrimmed());

				match = (int1 == int2);
			}
			catch (NumberFormatException nfe)
			{
				//just treat as string...
				match = stringValue.equalsIgnoreCase(valueTrimmed);
			}
		}
		else if (myType.equalsIgnoreCase("string"))
		{
			match = stringValue.equalsIgnoreCase(valueTrimmed);
		}
		else
		{
			return stringValue.equalsIgnoreCase(valueTrimmed);
		}

		return match;
	}

	protected int matchesWhen;
	protected String name;
	protected String valueTrimmed;
	protected String type;
}
