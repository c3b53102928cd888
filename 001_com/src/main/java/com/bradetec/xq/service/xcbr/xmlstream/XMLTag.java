package com.bradetec.xq.service.xcbr.xmlstream;

/**
 * A XMLTag represents a XML tag</p>
 */
public abstract class XMLTag extends MarkUpLanguageTag
{
   protected String 		_name;
   protected String		_namespace;
   protected XMLAttributes	_attributes; 
   /**
    * Joins prefix and name, e.g. "ns" + ":" + "item" gives "ns:item".
    */
   static final String		NAMESPACE_SEPARATOR     = ":";


   /**
    * Creates a XML tag without a name</p>
    */
   protected XMLTag()
   {
   } // XMLTag ()




   /**
    * Creates a XML tag</p>
    *
    * @param name The name of the tag.</p>
    */
   protected XMLTag (String name)
   {
      // name must be non-null; new String(null) throws NullPointerException.
      this._name = new String(name);
   } // XMLTag ()




   /**
    * Creates a XML tag</p>
    *
    * @param namespace The namespace of the tag.</p>
    * @param name The name of the tag.</p>
    */
   protected XMLTag (String namespace, String name)
   {
	this (name);
	// namespace must be non-null for the same reason.
	this._namespace = new String(namespace);
   } // XMLTag ()




   public abstract void print (XMLOutputStream stream);
   protected abstract boolean isEmptyTag ();




   /**
    * Prints the attributes of the tag</p>
    */
   protected void printAttributes(XMLOutputStream stream)
   {
      // Prints nothing when no attribute was ever added.
      if (this._attributes != null)
      {
         this._attributes.print(stream);
      } // if
   } // printAttributes ()




   public void addAttribute (String name, String value)
      throws XMLInvalidAttributeNameException,
	   XMLInvalidAttributeValueException,
	   XMLDuplicateAttributeException
   {
      // A null name is ignored; the attribute set is created on the first add.
      if (name != null)
      {
         createAttributes().addAttribute(name, value);
      } // if
   } // addAttribute ()




    /**
     * Creates the XMLAttributes object to add an attribute to</p>
     */
	private XMLAttributes createAttributes()
	{
		if (this._attributes == null)
        {
			this._attributes = new XMLAttributes ();
		}

		return this._attributes;
	} // createAttributes ()
} // XMLTag
