/*
 * Represents one node of a boolean condition tree that tests a component token. Each node holds
 * property tests, nested conditions and one of six logic operators that combines all of their
 * results. matchesToken dispatches on the operator to the AND, OR or XOR evaluator, and the NOT
 * variants negate that result. Nested conditions recurse through their own matchesToken. getCopy
 * rebuilds the tree deeply. The lists are created once in construct and returned by reference, so
 * a caller that changes a returned list changes this condition.
 */
package com.bradetec.xq.service.files.impl;

import com.bradetec.xq.service.files.IContentCondition;
import com.bradetec.xq.service.files.IContentProperty;
import com.bradetec.xq.service.files.components.IComponentToken;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContentCondition implements IContentCondition
{
	public ContentCondition()
	{
		this.construct();
	}

	/**
	 * Defaults to AND with empty lists. Under AND, an empty condition matches every token,
	 * including null.
	 */
	protected void construct()
	{
		logicOperator = LOGIC_OPERATOR_AND;
		propertyConditions = new LinkedList();
		nestedConditions = new LinkedList();
	}

	/**
	 * Accepts only the six operator constants. Any other value throws and leaves the current
	 * operator unchanged.
	 */
	public void setLogicOperator(int operator)
	{
		switch(operator)
		{
			case LOGIC_OPERATOR_AND:
			case LOGIC_OPERATOR_OR:
			case LOGIC_OPERATOR_XOR:
			case LOGIC_OPERATOR_NOT_AND:
			case LOGIC_OPERATOR_NOT_OR:
			case LOGIC_OPERATOR_NOT_XOR:
			{
				logicOperator = operator;
				break;
			}
			default:
			{
				throw new IllegalArgumentException(
					"Invalid Operator in ContentCondition.setLogicOperator(int operator): " + operator);
			}
		}
	}

	/**
	 * Matches the name case-insensitively after trimming, so " not_or " gives NOT_OR. A blank or
	 * empty string resets the operator to AND. Null throws NullPointerException, and unknown names
	 * throw IllegalArgumentException.
	 */
	public void setLogicOperator(String operatorString)
	{
		if (null == operatorString)
		{
			throw new NullPointerException("operatorString is null in ContentCondition.setLogicOperator(String operatorString)");
		}

		operatorString = operatorString.trim();

		if ("AND".equalsIgnoreCase(operatorString))
		{
			logicOperator = LOGIC_OPERATOR_AND;
		}
		else if ("OR".equalsIgnoreCase(operatorString))
		{
			logicOperator = LOGIC_OPERATOR_OR;
		}
		else if ("XOR".equalsIgnoreCase(operatorString))
		{
			logicOperator = LOGIC_OPERATOR_XOR;
		}
		else if ("NOT_AND".equalsIgnoreCase(operatorString))
		{
			logicOperator = LOGIC_OPERATOR_NOT_AND;
		}
		else if ("NOT_OR".equalsIgnoreCase(operatorString))
		{
			logicOperator = LOGIC_OPERATOR_NOT_OR;
		}
		else if ("NOT_XOR".equalsIgnoreCase(operatorString))
		{
			logicOperator = LOGIC_OPERATOR_NOT_XOR;
		}
		else if ("".equals(operatorString))
		{
			logicOperator = LOGIC_OPERATOR_AND;
		}
		else
		{
			throw new IllegalArgumentException(
				"Invalid Operator in ContentCondition.setLogicOperator(String operatorString): " + operatorString);
		}
	}

	public int getLogicOperator()
	{
		return logicOperator;
	}

	public List getPropertyConditions()
	{
		return propertyConditions;
	}

	public List getNestedConditions()
	{
		return nestedConditions;
	}

	public void addPropertyCondition(IContentProperty contentProperty)
	{
		if (null == contentProperty)
		{
			return;
		}
		propertyConditions.add(contentProperty);
	}

	public void addNestedCondition(IContentCondition contentCondition)
	{
		if (null == contentCondition)
		{
			return;
		}
		nestedConditions.add(contentCondition);
	}

	/**
	 * Copies nested conditions first and then properties, each through its own getCopy, so the
	 * copy shares no list or element with this condition. The operator passes the int setter's
	 * check because it came from this valid condition.
	 */
	public IContentCondition getCopy()
	{
		ContentCondition copy = null;

		copy = this.createInstance();
		copy.setLogicOperator(getLogicOperator());

		IContentCondition nestedCondition = null;
		for (Iterator iterator = getNestedConditions().iterator(); iterator.hasNext();)
		{
			nestedCondition = (IContentCondition)iterator.next();
			copy.addNestedCondition(nestedCondition.getCopy());
		}

		IContentProperty propertyCondition = null;
		for (Iterator iterator = getPropertyConditions().iterator(); iterator.hasNext();)
		{
			propertyCondition = (IContentProperty)iterator.next();
			copy.addPropertyCondition(propertyCondition.getCopy());
		}

		return copy;
	}

	/**
	 * Instantiates the runtime class through its no-argument constructor so that a copy keeps its
	 * subclass type. If reflection fails with either caught exception, a plain ContentCondition is
	 * used instead.
	 */
	protected ContentCondition createInstance()
	{
		ContentCondition copy = null;

		try
		{
			copy = (ContentCondition)this.getClass().newInstance();
		}
		catch (InstantiationException e)
		{
			copy = new ContentCondition();
		}
		catch (IllegalAccessException e)
		{
			copy = new ContentCondition();
		}

		return copy;
	}


	/**
	 * The default branch falls back to AND. construct and both setters only ever store the six
	 * known operators.
	 */
	public boolean matchesToken(IComponentToken componentToken)
	{
		boolean match = false;
		int operator = getLogicOperator();
		switch(operator)
		{
			case LOGIC_OPERATOR_AND:
			{
				match = matchesTokenAND(componentToken);
				break;
			}
			case LOGIC_OPERATOR_OR:
			{
				match = matchesTokenOR(componentToken);
				break;
			}
			case LOGIC_OPERATOR_XOR:
			{
				match = matchesTokenXOR(componentToken);
				break;
			}
			// NOT variants negate the base result. So an empty NOT_AND condition never matches,
			// while an empty NOT_OR or NOT_XOR always matches. A null token against a non-empty
			// NOT_AND condition also matches.
			case LOGIC_OPERATOR_NOT_AND:
			{
				match = matchesTokenAND(componentToken);
				match = !match;
				break;
			}
			case LOGIC_OPERATOR_NOT_OR:
			{
				match = matchesTokenOR(componentToken);
				match = !match;
				break;
			}
			case LOGIC_OPERATOR_NOT_XOR:
			{
				match = matchesTokenXOR(componentToken);
				match = !match;
				break;
			}
			default:
			{
				match = matchesTokenAND(componentToken);
				break;
			}
		}
		return match;
	}

	/**
	 * Checks all properties first, then the nested conditions, and returns false at the first test
	 * that fails.
	 */
	protected boolean matchesTokenAND(IComponentToken componentToken)
	{
		//Check lists
		List propertyConditions = getPropertyConditions();
		List nestedConditions = getNestedConditions();
		// With nothing to test, AND is vacuously true, even for a null token. A null token fails
		// any non-empty condition.
		if (propertyConditions.isEmpty() && nestedConditions.isEmpty())
		{
			//match
			return true;
		}
		else
		{
			if (null == componentToken)
			{
				//no match
				return false;
			}
		}

		//Check property conditions
		boolean isMatch = false;
		String propertyValue = "";
		IContentProperty condition = null;
		for (Iterator iterator = propertyConditions.iterator(); iterator.hasNext();)
		{
			condition = (IContentProperty)iterator.next();
			// Only String property values are compared. A missing or non-String value counts as a
			// failed test, which here fails the whole AND.
			Object lookupPropertyValue = componentToken.getTokenProperty(condition.getName());
			if (lookupPropertyValue instanceof String)
			{
				propertyValue = (String)lookupPropertyValue;
				if (null == propertyValue)
				{
					isMatch = false;
				}
				else
				{
					isMatch = condition.matchesValue(propertyValue);
				}
			}
			else
			{
				isMatch = false;
			}

			if (!isMatch)
			{
				return false;
			}
		}

		//Then must have matched...
		//go through nested conditions...
		IContentCondition nestedCondition = null;
		for (Iterator nestedIterator = nestedConditions.iterator(); nestedIterator.hasNext();)
		{
			nestedCondition = (IContentCondition)nestedIterator.next();

			isMatch = nestedCondition.matchesToken(componentToken);
			if (!isMatch)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * True only when exactly one test holds across all property tests and nested conditions
	 * combined. With results false, true, false it matches. With true, true it returns false at
	 * the second true and does not evaluate the rest.
	 */
	protected boolean matchesTokenXOR(IComponentToken componentToken)
	{
		//Check lists
		List propertyConditions = getPropertyConditions();
		List nestedConditions = getNestedConditions();
		// Unlike AND, an empty XOR has no true member, so it does not match.
		if (propertyConditions.isEmpty() && nestedConditions.isEmpty())
		{
			//no match
			return false;
		}
		else
		{
			if (null == componentToken)
			{
				//no match
				return false;
			}
		}

		boolean isMatch = false;
		//a flag to ensure only one was set true...
		int match = 0;
		//Check property conditions
		String propertyValue = "";
		IContentProperty condition = null;
		for (Iterator iterator = propertyConditions.iterator(); iterator.hasNext();)
		{
			condition = (IContentProperty)iterator.next();
			Object lookupPropertyValue = componentToken.getTokenProperty(condition.getName());
			if (lookupPropertyValue instanceof String)
			{
				propertyValue = (String)lookupPropertyValue;
				if (null == propertyValue)
				{
					isMatch = false;
				}
				else
				{
					isMatch = condition.matchesValue(propertyValue);
				}
			}
			else
			{
				isMatch = false;
			}

			// The count is shared between the two loops, so one true property plus one true nested
			// condition also makes the XOR fail.
			if (isMatch)
			{
				//increment a counter...
				//if this is > 1 then return false...
				//not XOR...
				match++;
				if (match > 1)
				{
					return false;
				}
			}
		}

		//go through nested conditions...
		IContentCondition nestedCondition = null;
		for (Iterator nestedIterator = nestedConditions.iterator(); nestedIterator.hasNext();)
		{
			nestedCondition = (IContentCondition)nestedIterator.next();

			isMatch = nestedCondition.matchesToken(componentToken);
			if (isMatch)
			{
				//increment a counter...
				//if this is > 1 then return false...
				//not XOR...
				match++;
				if (match > 1)
				{
					return false;
				}
			}
		}

		//check the flag...
		if (1 == match)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true as soon as any property test or nested condition holds. An empty condition or a
	 * null token never matches.
	 */
	protected boolean matchesTokenOR(IComponentToken componentToken)
	{
		//Check lists
		List propertyConditions = getPropertyConditions();
		List nestedConditions = getNestedConditions();
		if (propertyConditions.isEmpty() && nestedConditions.isEmpty())
		{
			//no match
			return false;
		}
		else
		{
			if (null == componentToken)
			{
				//no match
				return false;
			}
		}

		//Check property conditions
		boolean isMatch = false;
		String propertyValue = "";
		IContentProperty condition = null;
		for (Iterator iterator = propertyConditions.iterator(); iterator.hasNext();)
		{
			condition = (IContentProperty)iterator.next();
			// A missing or non-String value is simply skipped as a non-match here. It does not end
			// the OR.
			Object lookupPropertyValue = componentToken.getTokenProperty(condition.getName());
			if (lookupPropertyValue instanceof String)
			{
				propertyValue = (String)lookupPropertyValue;
				if (null == propertyValue)
				{
					isMatch = false;
				}
				else
				{
					isMatch = condition.matchesValue(propertyValue);
				}
			}
			else
			{
				isMatch = false;
			}

			if (isMatch)
			{
				return true;
			}
		}

		//go through nested conditions...
		IContentCondition nestedCondition = null;
		for (Iterator nestedIterator = nestedConditions.iterator(); nestedIterator.hasNext();)
		{
			nestedCondition = (IContentCondition)nestedIterator.next();

			isMatch = nestedCondition.matchesToken(componentToken);
			if (isMatch)
			{
				return true;
			}
		}

		return false;
	}

	protected int logicOperator;
	protected List propertyConditions;
	protected List nestedConditions;
}
