/*
 * Shared base for string property tests that check a named property on an inbound message, reached
 * through an InvocationContext. Subclasses implement test() and call the helpers here:
 * doesPropertyExist asks the context whether the property is defined, isCaseSensitive and
 * getActualResult read the optional flags from the test's Properties, and getActualResult is
 * applied last so that the "not" flag inverts the outcome. toXML writes a self-describing element
 * built from each subclass's instruction, description and required and optional argument lists. No
 * state is shared beyond public fields that are set once.
 */
package com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.impl;

import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.expressions.stringPropertyTests.StringPropertyTest;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;
import com.bradetec.xq.service.xcbr.xmlstream.XMLTagMarker;

import java.util.Properties;

public abstract class BaseStringPropertyTestImpl
	implements StringPropertyTest
{
	/**
	 * Zero-length array, created per instance because the field is not static.
	 */
	public String[] DEFAULT_STRING_ARRAY = new String[0];
	
	/**
	 * Keys looked up in the Properties passed to test(); subclasses read the property name and
	 * comparison value through them.
	 */
	public static String PROPERTY_NAME_ARGUMENT = "propertyName";
	public static String VALUE_ARGUMENT = "value";
	public static String CASE_SENSITIVE_ARGUMENT = "caseSensitive";
	public static String NOT_ARGUMENT = "not";
	
	/**
	 * Human-readable texts that subclasses return index-for-index alongside the matching argument
	 * keys, so toXML can pair each name with its description.
	 */
	public static String PROPERTY_NAME_ARGUMENT_DESCRIPTION = "The name of the property on the inbound message to be tested";
	public static String VALUE_ARGUMENT_DESCRIPTION = "The value to be tested against";
	public static String CASE_SENSITIVE_ARGUMENT_DESCRIPTION = "If set to 'true' then the test is case sensitive, otherwise case insensitive";
	public static String NOT_ARGUMENT_DESCRIPTION = "If set to 'true' then the result is inversed.";
	
	/**
	 * Returns whether the context reports the named property as defined. Any exception that is not
	 * already a RoutingRuleException is wrapped in one, so callers only deal with that type.
	 */
	public boolean doesPropertyExist(InvocationContext invocationContext, String propertyName)
		throws RoutingRuleException
	{
		boolean propertyExists = false;
		
		try
		{
			if (invocationContext.isMessagePropertyDefined(propertyName))
			{
				propertyExists = true;
			}
		}
		catch (Exception e)
		{
			if (e instanceof RoutingRuleException)
				throw (RoutingRuleException)e;
			else
				throw new RoutingRuleException(e);
		}
		
		return propertyExists;
	}

	/**
	 * True only when caseSensitive is present and equals "true" in any letter case, so "TRUE" and
	 * "True" both count. A missing key or any other text, such as "yes", gives false.
	 */
	public boolean isCaseSensitive(Properties testProperties)
		throws RoutingRuleException
	{
		boolean isCaseSensitive = false;
		
		if ((testProperties.getProperty(CASE_SENSITIVE_ARGUMENT) != null) &&
			(testProperties.getProperty(CASE_SENSITIVE_ARGUMENT).compareToIgnoreCase("true") == 0))
		{
			isCaseSensitive = true;
		}
		
		return isCaseSensitive;
	}

	/**
	 * Applies the "not" flag after a subclass has computed its raw result. For example, a raw true
	 * with not="True" returns false, while a raw true with not absent or "no" stays true.
	 */
	public boolean getActualResult(boolean result, Properties testProperties)
		throws RoutingRuleException
	{
		boolean actualResult = result;
		
		if ((testProperties.getProperty(NOT_ARGUMENT) != null) &&
			(testProperties.getProperty(NOT_ARGUMENT).compareToIgnoreCase("true") == 0))
		{
			if (actualResult)
				actualResult = false;
			else
				actualResult = true;
		}
		
		return actualResult;
	}

	abstract public String getDescription() throws RoutingRuleException;
	
	abstract public String getInstruction() throws RoutingRuleException;
	
	/**
	 * Writes the test-type element containing Instruction, Description, RequiredProperties and
	 * OptionalProperties. The tag marker is taken before the outer tag is opened, so
	 * closeTags(tagMarker) closes that outer element, which has no explicit endTag.
	 */
	public void toXML(XMLOutputStream xmlOS)
		throws RoutingRuleException
	{
		try
		{
			XMLTagMarker tagMarker = xmlOS.getTagMarker();
			xmlOS.startTag(getTestType());
				xmlOS.writeTag(null, "Instruction", null, getInstruction()); 
				xmlOS.writeTag(null, "Description", null, getDescription()); 
				xmlOS.startTag("RequiredProperties");
					// The names array and the descriptions array are both fetched on every pass
					// and indexed with the same i. A descriptions array shorter than the names
					// array throws ArrayIndexOutOfBoundsException, which is wrapped as a
					// RoutingRuleException.
					for (int i = 0; i < getRequiredProperties().length; i++)
					{
						xmlOS.startTag("RequiredProperty");
							xmlOS.writeTag(null, "Name", null, getRequiredProperties()[i]); 
							xmlOS.writeTag(null, "Description", null, getRequiredPropertiesDescriptions()[i]); 
						xmlOS.endTag();
					}
				xmlOS.endTag();
				xmlOS.startTag("OptionalProperties");
					for (int i = 0; i < getOptionalProperties().length; i++)
					{
						xmlOS.startTag("OptionalProperty");
							xmlOS.writeTag(null, "Name", null, getOptionalProperties()[i]); 
							xmlOS.writeTag(null, "Description", null, getOptionalPropertiesDescriptions()[i]); 
						xmlOS.endTag();
					}
				xmlOS.endTag();
			xmlOS.closeTags(tagMarker);
		}
		catch (Exception exception)
		{
			if (exception instanceof RoutingRuleException)
			{
				throw (RoutingRuleException)exception;
			}
			else
			{
				throw new RoutingRuleException(exception);
			}
		}
	}
	
	abstract public String[] getRequiredProperties()
		throws RoutingRuleException;

	abstract public String[] getRequiredPropertiesDescriptions()
		throws RoutingRuleException;
	
	abstract public String[] getOptionalProperties()
		throws RoutingRuleException;

	abstract public String[] getOptionalPropertiesDescriptions()
	throws RoutingRuleException;

	/**
	 * Fixed root element name used by toXML for every subclass.
	 */
	private String getTestType()
		throws RoutingRuleException
	{
		return "StringPropertyTest";
	}
}
