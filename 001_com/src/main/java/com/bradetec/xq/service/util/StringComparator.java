/*
 * Raw comparator ordering objects by their toString text; a null argument throws
 * NullPointerException.
 */
package com.bradetec.xq.service.util;

import java.util.Comparator;

public class StringComparator implements Comparator
{
	public int compare(Object first, Object second)
	{
		return first.toString().compareTo(second.toString());
	}
}
