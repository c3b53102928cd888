package com.bradetec.xq.service.xcbr.xmlstream;

import java.util.Vector;

/**
 * Renders as a closing tag: namespace "ns" and tag "item" print "</ns:item>", and without a
 * namespace "</item>".
 */
public class XMLTagName
    implements OutputXML
{

    public
    XMLTagName(String inNamespace, String inTagName)
        throws  XMLInvalidTagNameException,
		            XMLInvalidNamespaceException
    {
			// The tag name is checked first, so a bad tag name is reported even when the namespace
			// is also bad.
			this(inTagName);	//first validate and store the tag name
	    // A null namespace is accepted and simply leaves the tag without a prefix.
	    if (inNamespace!=null) {
		    if( isValidXMLNamespaceName(inNamespace) ) {
				_namespace = new String(inNamespace);
				}
			else {
				throw new XMLInvalidNamespaceException();
				}
			}
	}

    public
    XMLTagName(String inTagName)
        throws  XMLInvalidTagNameException
    {
		//store the tag to see if it is valid, if it is then
		//we need to keep a copy to 'hand back' out
	    if( isValidXMLTagName(inTagName) ) {
			_tagname = new String(inTagName);
			}
		else {
			throw new XMLInvalidTagNameException();
			}

	}
	
	public 
	void
	print(XMLOutputStream inoutStream)
	{
		// Always writes the closing form; there is no opening-tag output here.
		inoutStream.add("</"); 

		if( isNamespaceDefined() ) {
			inoutStream.add( getNamespace() + ":" );
			}

		inoutStream.add(getTagName() + ">");
	}

	protected
	boolean
	isNamespaceDefined()
	{
		boolean result = false;

		if(_namespace!=null) {
			result = true;
			}

		return result;
	}

	protected
	String
	getNamespace()
	{
		return _namespace; 
	}

	protected
	String
	getTagName()
	{
		return _tagname;
	}

	public
	static
	boolean
	isValidXMLTagName(String inTagName)
	{
		// Null is rejected. Any name holding a space or a colon is rejected, so "a b" and "x:y"
		// fail while "" passes.
		boolean result = false;
		if(inTagName!=null) {
			Vector invalidValues = invalidValues();
			int count = invalidValues.size();
			if (count>EMPTY_INVALID_VALUES_COLLECTION) {
				result = true;
				for(int i=0; (result)&&(i<count); i++)
				{
					if(inTagName.indexOf((String)invalidValues.elementAt(i)) != -1){
						result = false;
						}
				}
			}
		}
		return result;
	}

	public
	static
	boolean
	isValidXMLNamespaceName(String inNamespace)
	{
		// Unlike tag names, a null namespace counts as valid; only a space or colon rejects it.
		boolean result = true;
		if(inNamespace!=null) {
			Vector invalidValues = invalidValues();
			int count = invalidValues.size();
			if (count>EMPTY_INVALID_VALUES_COLLECTION) {
				result = true;
				for(int i=0; (result)&&(i<count); i++)
				{
					if(inNamespace.indexOf((String)invalidValues.elementAt(i)) != -1){
						result = false;
					}
				}
			}
		}
		return result;
	}

	private
	static
	Vector
	invalidValues()
{
		// Builds the shared list on first use and hands the same Vector to every caller
		// afterwards.
		Vector result = null;
		//if we haven't calculated the vector of invalid
		//values, then do it on the fly.  We only perform
		//this operation once for the list.
		if(_vectorInvalidValues==null)
		{
			_vectorInvalidValues = new Vector();
			_vectorInvalidValues.addElement(new String(" "));
			_vectorInvalidValues.addElement(new String(":"));
		}

		result = _vectorInvalidValues;
		return result;
	}

	private String _namespace;

	private String _tagname;

	private static Vector _vectorInvalidValues;
	private static final int EMPTY_INVALID_VALUES_COLLECTION = 0;

}
