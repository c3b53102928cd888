/*
 * Thrown by the output stream when a root name is already fixed by a DTD declaration and a tag
 * with a different name starts the document.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLRootTagAlreadyDefinedException extends XMLException
{
   private String _invalidValue;
   private static final String MESSAGE = "Probable cause is that a DTD has been specified for the document and another is now being specified";


   public XMLRootTagAlreadyDefinedException ()
   {
   } // XMLRootTagAlreadyDefinedException ()




	/**
	 * A null value leaves the stored value unset.
	 */
	public XMLRootTagAlreadyDefinedException (String invalidValue)
	{
      if (invalidValue != null)
      {
         _invalidValue = new String(invalidValue);
      } // if
   } // XMLRootTagAlreadyDefinedException ()
} // XMLRootTagAlreadyDefinedException
