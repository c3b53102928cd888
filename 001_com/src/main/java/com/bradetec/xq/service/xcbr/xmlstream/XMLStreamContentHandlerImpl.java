package com.bradetec.xq.service.xcbr.xmlstream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX handler that passes element events on to an XMLOutputStream. isStartElement_ is true only
 * between startElement and the next callback; every other callback clears it.
 */
public class XMLStreamContentHandlerImpl implements ContentHandler
{
    private boolean			    	isStartElement_         = false;
    private String			    	currentNamespace_;
    private String			    	currentTagName_;
    private Attributes		    	currentAttributes_;
    private String			    	currentData_;
    private XMLOutputStream      	stream_;


    private final static int	NO_ATTRIBUTES_LENGTH    = 0;


    protected XMLStreamContentHandlerImpl(XMLOutputStream stream)
    {
        stream_ = stream;
    } // XMLStreamContentHandlerImpl ()




    public void setDocumentLocator(Locator locator)
    {
        isStartElement_ = false;
    } // setDocumentLocator ()




    public void skippedEntity(String name)
    {
        isStartElement_ = false;
    } // skippedEntity ()




    public void startDocument() throws SAXException
    {
        isStartElement_ = false;
    } // startDocument ()




    public void endDocument() throws SAXException
    {
        isStartElement_ = false;
    } // endDocument ()




    public void characters(char ch[], int start, int length)
    {
        if (isStartElement_)
        {
                // Whitespace between tags leaves the start element pending.
                if (new String(ch, start, length).trim().length() == 0)
                    return;
                // Text is kept only when it comes directly after a start element. Since the flag
                // is cleared here, later character chunks of the same element are dropped.
                currentData_ = new String(ch, start, length);
        } // if

        isStartElement_ = false;
    } // characters ()




    public void ignorableWhitespace(char ch[], int start, int length)
    {
        isStartElement_ = false;
    } // ignorableWhitespace ()




    public void processingInstruction(String target, String data)
    {
        isStartElement_ = false;
    } // processingInstruction ()




    public void startElement(   String namespaceURI,
                                String localName,
                                String qualifiedName,
                                Attributes attributes)
    {
        // A recorded tag is emitted only when the next element starts.
        writePendingStartTag();

        // The stream takes a prefix and a local name, so both come from the qualified name.
        int colon = qualifiedName.indexOf(':');
        currentNamespace_ = (colon > 0) ? qualifiedName.substring(0, colon) : null;
        currentTagName_ = qualifiedName.substring(colon + 1);
        currentAttributes_ = new AttributesImpl(attributes);
        isStartElement_ = true;
    } // startElement ()





    public void endElement(String namespaceURI, String localName, String qualifiedName)
    {
        boolean dataWritten = (currentData_ != null);
        if (dataWritten)
        {
            writeData();
            currentData_ = null;
        } // if
        else
        {
            writePendingStartTag();
        } // else

        isStartElement_ = false;
        // An end event closes the innermost open tag unless the element was written whole.
        if (!dataWritten)
        {
            getStream().endTag();
        } // if
    } // endElement ()




    public void startPrefixMapping(String prefix, String uri)
    {
        isStartElement_ = false;
    } // startPrefixMapping ()


    public void endPrefixMapping(String prefix)
    {
        isStartElement_ = false;
    } // endPrefixMapping ()




    /**
     * Writes a recorded start tag that is still pending. Its attributes follow at once, while
     * its start tag is still open, and the recorded values are then cleared.
     */
    private void writePendingStartTag()
    {
        if (    isStartElement_
            &&  isATagDefined() )
        {
            getStream().startTag(
                            getNamespace(),
                            getTagName());
            writeAttributes();
            resetValues();
        } // if
    } // writePendingStartTag ()




    private XMLOutputStream getStream()
    {
        return stream_;
    } // getStream ()




    private void writeData ()
    {
        // A complete element is written only for non-empty text; null or "" writes nothing.
        if ((currentData_ != null)
        &&  (currentData_.length () > 0))
        {
            getStream().writeTag(
                    currentNamespace_,
                    currentTagName_,
                    getXMLAttributes(),
                    currentData_);
        } // if
    } // writeData ()




    private void resetValues ()
    {
       currentNamespace_ = null;
       currentTagName_ = null;
       currentAttributes_ = null;
       currentData_ = null;
    } // resetValues()




    private boolean isATagDefined ()
    {
      boolean defined = false;

      if ( currentTagName_ != null)
      {
         defined = true;
      } // if

      return defined;
    } // isATagDefined ()




    private String getNamespace ()
    {
        return currentNamespace_;
    } // getNamespace ()




	private String getTagName()
	{
		return currentTagName_;
	} // getTagName()




	private Attributes getAttributes ()
	{
	    return currentAttributes_;
	} // getAttributes ()




	private XMLAttributes getXMLAttributes ()
	{
		XMLAttributes xmlAttributes = null;

		// Returns null rather than an empty object when there are no attributes.
		if (    (  currentAttributes_ != null)
			&& (  currentAttributes_.getLength() > NO_ATTRIBUTES_LENGTH))
		{
			xmlAttributes = new XMLAttributes();

			for (int index = 0; index < getAttributes().getLength(); index++)
			{
				// Uses qualified names, so any prefix is kept.
				xmlAttributes.addAttribute(getAttributes().getQName(index),
					getAttributes().getValue(index));
			} // for
		} // if

		return xmlAttributes;
	} // getXMLAttributes ()




	private void writeAttributes()
	{
	    Attributes attributes = getAttributes();

	    if (attributes != null)
	    {
	        if (attributes.getLength() > NO_ATTRIBUTES_LENGTH)
	        {
	            for (int index = 0; index < attributes.getLength(); index++)
	            {
	                // Must run while the start tag is open, because addAttribute writes nothing
	                // otherwise. Qualified names are used, so prefixes are kept.
	                getStream().addAttribute(
	                    attributes.getQName(index),
	                    attributes.getValue(index));
	            } // for
	        } // if
	    } // if
	} // writeAttributes ()

} // XMLStreamContentHandlerImpl
