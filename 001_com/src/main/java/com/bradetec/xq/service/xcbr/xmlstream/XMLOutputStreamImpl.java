package com.bradetec.xq.service.xcbr.xmlstream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes XML text into the in-memory outputString and, when outputStream is set, into that stream
 * as well. Start tags and processing instructions are left open ("<name" or "<?name") so that
 * attributes can follow. The next structural call closes them.
 */
public class XMLOutputStreamImpl implements XMLOutputStream
{
   //private fields
   private DataOutputStream 	outputStream;
   private StringBuffer     	outputString;
   private boolean		versionable_;
   private boolean		prettyPrint;
   private int			indent;
   /**
    * Holds the indentation for the current level, one INDENT_VALUE per level; writeIndent writes
    * it as it is.
    */
   private StringBuffer 	buffer;
   /**
    * Stack of XMLTagName for started elements, with the innermost last. It is created lazily by
    * getOpenTags and stays null until the first startTag.
    */
   private Vector 		openTags;
   private boolean		mainDocumentStarted;
   private String       	_filename;
   private boolean      	_isCommentStarted;
   /**
    * True while "<name" has been written but not its ">"; only then, or with an open PI, does
    * addAttribute write anything.
    */
   private boolean      	_isStartTagOpen;
   /**
    * True while "<?name" has been written but not "?>". closeStartTag checks this first, and at
    * most one of the two flags is ever set, because every opener closes the other first.
    */
   private boolean      	_isStartPIOpen;
   private boolean      	_minimizeOutput;
   private boolean      	_acceptData;
   private boolean      	_simpleTag;
   private boolean      	_emptyTag;
   private boolean      	_dtdSpecified;
   private String       	_rootElementName;
   /**
    * Set when writeTagData puts text right after a start tag, so endTag writes the end tag on the
    * same line without indenting it.
    */
   private boolean      	singleLineTag_			= false;
   private boolean      	requiresEndTag_			= true;

   private static final int     INDENT_INITIAL_VALUE                    = 0;
   private static final String  INDENT_VALUE				= "   ";
   private static final int     INDENT_SIZE 			        = INDENT_VALUE.length ();
   private static final boolean PRETTY_PRINT_INITIAL_VALUE 	        = true;
   private static final int     INITIAL_STRING_BUFFER_INDEX 	        = 0;
   private static final int     NO_OPEN_TAG_CARDINALITY 	        = 0;

   private static final String  START_CDATA 		                = "<![CDATA[";
   private static final String  END_CDATA 			        = "]]>";


   /**
    * Creates an XML output stream that collects its output in memory</p>
    *
    * @throws Exception
    */
   public XMLOutputStreamImpl ()
      throws Exception
   {
      indent = INDENT_INITIAL_VALUE;
      prettyPrint = PRETTY_PRINT_INITIAL_VALUE;
      buffer = new StringBuffer ();
      outputString = new StringBuffer ();
      _isCommentStarted = false;
      _isStartTagOpen = false;
      _minimizeOutput = false;
      _isStartPIOpen = false;
      _acceptData = false;
      _simpleTag = false;
      _emptyTag = false;
   } // XMLOutputStreamImpl()



   /**
    * Creates an XML output stream that collects its output in memory</p>
    *
    * @param filename File name of the output; currently not used.
    * </p>
    * @throws Exception
    */
   public XMLOutputStreamImpl (String filename)
      throws Exception
   {
      this();
   } // XMLOutputStreamImpl()



   /**
    * Creates an XML output stream that collects its output in memory</p>
    *
    * @param filename File name of the output; currently not used.
    * @param versionable False indicates that the resulting output stream is not versionable.
    * @throws Exception
    */
   public XMLOutputStreamImpl (String filename, boolean versionable)
      throws Exception
   {
      this (filename);
      this.versionable_ = versionable;
   } // XMLOutputStreamImpl()



   /**
    * Ends any open comment and closes the underlying output stream, if any</p>
    *
    * @exception If an I/O error occurs
    */
   public void close()
      throws Exception
   {
      // The comment is ended first so that "-->" is written before the stream is closed.
      endComment ();

      if (outputStream != null)
      {
        outputStream.close();
        outputStream = null;
      } // if
   } // close();




   /**
    * Writes the XML document header to this output object</p>
    */
   public void startDocument ()
		throws XMLInvalidAttributeNameException,
			   XMLInvalidAttributeValueException,
			   XMLDuplicateAttributeException
   {
      // Any open comment or start tag is closed first, so that the header is not written inside
      // it.
      endComment ();
      closeStartTag ();
      // Leaves `<?xml version="1.0"` open; the next call that runs closeStartTag adds "?>".
      writeDocumentHeader ();
   } // startDocument()




   /**
    * Writes the XML document header to this output object. The attributes are not used.</p>
    */
   public void startDocument (XMLAttributes attributes)
			throws XMLInvalidAttributeNameException,
				XMLInvalidAttributeValueException,
				XMLDuplicateAttributeException
   {
       endComment ();
       closeStartTag ();
       writeDocumentHeader ();
   } // startDocument()




   /**
    * Ends the document, closing all open tags</p>
    */
   public void endDocument ()
      throws Exception
   {
       endComment ();

	// Ensure that all inner tags are closed
	while (openTags())
	{
		endTag();
	} // while

      writeXISDocument ();
   } // endDocument()


   /**
    * Closes tags from the end of the document down to the given marker. The tags will be
    * closed in the reverse order they were added.</p>
    *
    */
   public void closeTags(XMLTagMarker marker)
   {
      // Closes tags until the one at markerIndex is innermost again. Example: marker 1, four tags
      // open; endTag runs for indexes 3 and 2, leaving two open. A marker index at or above the
      // size closes nothing.
      int markerIndex = marker.getIndex();

      if (markerIndex < openTags.size())
      {
         for (int openTagIndex = openTags.size()-1;
              markerIndex < openTagIndex;
              openTagIndex--)
         {
            endTag ();
         } // for
      } // if
   } // closeTags()

   /**
    * Returns a tag marker representing the current last tag. To close to a point in the
    * document came back and give this tag marker back to this object</p>
    *
    */
   public XMLTagMarker getTagMarker()
   {
      // The index of the innermost open tag, or -1 when none is open; a marker of -1 makes
      // closeTags close every tag.
      return new XMLTagMarkerImpl(getOpenTags().size()-1);
   } // getTagMarker()




   /**
    * Returns the filename of this output stream</p>
    * @return The filename of the output stream
    */
   public String getFilename ()
   {
      return _filename;
   } // getFilename ()



   /**
    * Writes a processing instruction to the XMLOutputStream</p>
    *
    * @param instruction The name or instruction of the processing instruction</p>
    *
    */
   public void addPI (String instruction)
      throws Exception
   {
	endComment ();
      closeStartTag ();

      if (instruction != null)
      {
         String value = XMLString.convertStringToXML (instruction);

         startLine ();
         writeData (XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_START + value);
         // Left open so attributes can be added; closeStartTag writes the closing "?>".
         _isStartPIOpen = true;
      } // if
   } // addPI ()



   /**
    * Writes a processing instruction with attributes to the XMLOutputStream</p>
    *
    * @param instruction The name or instruction of the processing instruction</p>
    * @param attributes The attributes to write out</p>
    */
   public void addPI (String instruction, XMLAttributes attributes)
      throws Exception
   {
	endComment ();
      closeStartTag ();

      if (instruction != null)
      {
         // The attributes are printed while the PI is still open.
         addPI (instruction);

         if (attributes != null)
         {
            attributes.print(this);
         } // if
      } // if
   } // addPI()




   public void startComment ()
   {
      closeStartTag ();
      startLine ();
      writeData ("<!--");
      _isCommentStarted = true;
      endLine ();
   } // startComment ()




  /**
   * Adds data to this comment object</p>
   *
   * @param data The data to be added to the comment</p>
   */
   public void addComment (String data)
      throws Exception
   {
      // Opens a comment on demand, so callers need not call startComment first.
      if (!_isCommentStarted)
      {
         startComment ();
      } // if

      if (_isCommentStarted && data != null)
      {
         startLine ();
         String result = XMLString.convertStringToXML (data);
         writeData (result);
         endLine ();
      } // if
   } // addComment ()




   public void endComment ()
   {
      // Does nothing when no comment is open; many methods call it unconditionally for that
      // reason.
      if (_isCommentStarted)
      {
         writeData ("-->");
         _isCommentStarted = false;
         endLine ();
      } // if
   } // endComment ()




   public void writePublicDTD (String rootTagName, String uri, String publicIdentifier)
   {
      endComment ();
      closeStartTag ();

      // Only before the first element and before any root name is set. The root name is recorded
      // even when no DOCTYPE is written because publicIdentifier is empty.
      if (!mainDocumentStarted && _rootElementName == null)
      {
         if (rootTagName != null && rootTagName.length () > 0)
         {
            setRootElementName (rootTagName);

            if (publicIdentifier != null && publicIdentifier.length () > 0)
            {
               writeData ("<!DOCTYPE ");
               writeData (rootTagName);
               writeData (" PUBLIC ");
               writeData (publicIdentifier);
               writeData (" ");
               writeData (uri);
               writeData (">");
               endLine ();
            } // if
         } // if
      } // if
   } // writePublicDTD ()



   public void writeSystemDTD (String rootTagName, String uri)
   {
      endComment ();
      closeStartTag ();

      // Unlike writePublicDTD this does not check _rootElementName, but setRootElementName keeps
      // the first name it was given.
      if (!mainDocumentStarted)
      {
         if (rootTagName != null && rootTagName.length () > 0)
         {
            setRootElementName (rootTagName);

            if (uri != null && uri.length () > 0)
            {
               writeData ("<!DOCTYPE ");
               writeData (rootTagName);
               writeData (" SYSTEM ");
               writeData (uri);
               writeData (">");
               endLine ();
            } // if
         } // if
      } // if
   } // writeSystemDTD ()




   /**
    * Right after a start tag, this closes it with ">" and writes the text on the same line.
    * Otherwise the text is written only when _acceptData is set, and dropped if not. The data is
    * written without conversion.
    */
   public void writeTagData (String data)
   {
      if (_isStartTagOpen)
      {
         writeData (">");
         _isStartTagOpen = false;
         writeData (data);
         _acceptData = false;
         _simpleTag = false;
         _emptyTag = false;
         singleLineTag_ = true;
         requiresEndTag_ = true;
      } // if
      else if (_acceptData)
      {
         writeData (data);
         _acceptData = false;
         _simpleTag = true;
         _emptyTag = false;
         requiresEndTag_ = true;
      } // else if
   } // writeTagData ()




   /**
    * Creates a XML tag. The name must appear in the following syntax: [namespace:]name.
    * </p>
    *
    * @param tagName The name of the new XML tag.
    * </p>
    */
   public void startTag (String tagName)
      throws Exception
   {
      endComment ();
      closeStartTag ();

      if (tagName != null)
      {
        // Outside the try, so XMLRootTagAlreadyDefinedException reaches the caller before any
        // state changes.
        checkRootTag (tagName);

        try
        {
	       // From here on no DTD is written and checkRootTag no longer compares names.
	       mainDocumentStarted = true;

		getOpenTags ().addElement (new XMLTagName (tagName));
		startLine ();
		writeData ("<" + tagName);
		// The start tag is left open for addAttribute; the indent grows for the content.
		_isStartTagOpen = true;
		incrementIndent ();
        } // try
        catch (Exception e)
        {
           e.printStackTrace();
        } // catch
      } // if
   } // startTag ()



   public void startTag (String namespace, String tagName)
   {
      endComment ();
      closeStartTag ();

      if (tagName != null)
      {
         if (namespace != null)
         { 
	 	// Only the local name is compared with the root name; the namespace is not.
	 	checkRootTag (tagName);

	        try
        	{
               	       mainDocumentStarted = true;

			getOpenTags ().addElement (new XMLTagName (namespace, tagName));
			startLine ();
			writeData ("<" + namespace + XMLTag.NAMESPACE_SEPARATOR + tagName);
               		_isStartTagOpen = true;
               		incrementIndent ();
        	} // try
        	catch (Exception e)
        	{
           		e.printStackTrace();
        	} // catch
	 } // if
	 else
	 {
         	checkRootTag (tagName);
         	try
         	{
            		// With no namespace this falls back to the plain form.
            		startTag (tagName);
         	} // try
         	catch (Exception e)
         	{
            		e.printStackTrace();
         	} // catch
	 } // else
      } // if
   } // startTag ()




   /**
    * Creates a XML tag with attributes. The name must appear in the following syntax:
    * [namespace:]name.</p>
    *
    * @param name The name of the XML tag.
    * @param attributes The attributes for the tag.
    */
   public void startTag (String name, XMLAttributes attributes)
   {
      endComment ();
      closeStartTag ();

      if (name != null)
      {
         checkRootTag (name);

         try
         {
	    mainDocumentStarted = true;

	    getOpenTags ().addElement (new XMLTagName (name));
	    startLine ();
	    writeData ("<" + name);

            if (attributes != null)
            {
               // Printed while "<name" is still unterminated, before _isStartTagOpen is set.
               attributes.print (this);
            } // if

            _isStartTagOpen = true;
            incrementIndent ();
         } // try
         catch (Exception e)
         {
            e.printStackTrace();
         } // catch
      } // if
   } // startTag ()




   /**
    * Adds an attribute to a tag. The name must appear in the following syntax:
    * [namespace:]name.</p>
    *
    * @param name The name of the attribute.
    * @param value The value of the attribute.
    */
   public void addAttribute (String name, String value)
   {
      // Ignored unless a start tag or PI is open. The value is written without conversion, and a
      // null value gives name="".
      if (canWriteAttributes () && name != null)
      {
         writeData (" ");
         writeData (name + "=" + "\"");

         if (value != null)
         {
            writeData (value);
         } // if

         writeData ("\"");
      } // if
   } // addAttribute ()



   public void addAttribute (String namespace, String name, String value)
   {
      if (canWriteAttributes () && name != null)
      {
         writeData (" ");
         writeData (namespace);
         writeData (":");
         writeData (name + "=" + "\"");

         if (value != null)
         {
            writeData (value);
         } // if

         writeData ("\"");
      } // if
   } // addAttribute ()




   public void endTag ()
   {
      closeStartTag ();
      endComment ();

      try
      {
         if (openTags.size() > NO_OPEN_TAG_CARDINALITY)
         {
            XMLTagName tagName = (XMLTagName)openTags.lastElement ();
            // The indent is reduced before startLine so the end tag lines up with its start tag.
            decrementIndent ();

            // After writeTagData the end tag stays on the text's line.
            if (!singleLineTag_)
            {
               startLine ();
            } // if

            singleLineTag_ = false;
            tagName.print(this);

            if (openTags.size () > NO_OPEN_TAG_CARDINALITY)
            {
               openTags.remove (openTags.size () - 1);
            } // if

            endLine ();
         } // if
      } // try
      catch (Exception e)
      {
         e.printStackTrace();
		 System.out.println("End tag exception raised" + e);
      } // catch
   } // endTag ()



   public void writeTag (String namespace, String tagName, XMLAttributes attributes, String value)
   {
      closeStartTag ();
      endComment ();

      try
      {
         startLine ();
         writeData ("<");

         if (namespace != null)
         {
            writeData (namespace + XMLTag.NAMESPACE_SEPARATOR);
         } // if

         writeData (tagName);

         if (attributes != null)
         {
            attributes.print (this);
         } // if

         writeData (">");

         if (value != null)
         {
            value = XMLString.convertStringToXML (value);
            writeData (value);
         } // if

         writeData ("</");

         if (namespace != null)
         {
            writeData (namespace + XMLTag.NAMESPACE_SEPARATOR);
         } // if

         writeData (tagName + ">");

         endLine ();
      } // try
      catch (Exception e)
      {
         e.printStackTrace();
      } // catch
   } // writeTag ()



   /**
    * With required false, a null value omits the element; with required true it is written with
    * empty content.
    */
   public void writeTag (String namespace, String tagName, XMLAttributes attributes, String value, boolean required)
   {
      if (required)
      {
         writeTag(namespace, tagName, attributes, value);
      } // if
      else if (!required && value != null)
      {
         writeTag(namespace, tagName, attributes, value);
      } // else if
   } // writeTag ()




   public void writeTag (String namespace, String tagName, XMLAttributes attributes, int value)
   {
      String s;

      s = Integer.toString(value);
      writeTag(namespace, tagName, attributes, s);
   } // writeTag ()



   public void writeTag (String namespace, String tagName, XMLAttributes attributes, long value)
   {
      String s;

      s = Long.toString (value);
      writeTag (namespace, tagName, attributes, s);
   } // writeTag ()



   public void writeTag (String namespace, String tagName, XMLAttributes attributes, boolean value)
   {
      // Written as "true" or "false".
      String s = new String("false");

      if (value)
      {
         s = new String("true");
      } // if

      writeTag (namespace, tagName, attributes, s);
   } // writeTag ()




   /**
    * Writes data as XML for the XML stream in the current place
    *
    * @param 	xml The XML data to add to the XML stream.
    */
   public void addXMLData (String xml)
      throws Exception
   {
      // xml must be non-null and start with "<".
      closeStartTag ();
      String result = xml;

      if (xml.startsWith ("<") == false)
      {
         throw new Exception ("The added XML document must start with < or may not be be a valid XML document");
      } // if
      else
      {
         // Remove the <?xml version="1" ?> tag since this is redundent for our own processing

         if (xml.startsWith (XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_START))
         {
            // Skips past the first "?>" and then to the next "<". For example "<?xml
            // version=\"1.0\"?>\n<a/>" becomes "<a/>". The text after the declaration must contain
            // "<", or substring throws.
            int xmlTagIndex = xml.indexOf (XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_END) + XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_END.length ();
            String tmp = xml.substring (xmlTagIndex);
            int firstBracket = tmp.indexOf("<");
            result = tmp.substring (firstBracket);
         } // if
      } // else

      writeData(result);
   } // addXMLData ()




   public void addXMLData (String xml, boolean validate)
      throws Exception
   {
      String  result;

      closeStartTag ();

      // Only a declaration at position 0 is removed; the text after "?>", including any leading
      // whitespace, is kept.
      if (xml.indexOf (XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_START) == 0)
      {
         int xmlTagIndex = xml.indexOf(XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_END) + XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_END.length();
         result = xml.substring(xmlTagIndex);
      } // if
      else
      {
         result = xml;
      } // else

      writeData (result);
   } // addXMLData ()


   /**
    * Write a CDATA section to the XML stream</p>
    *
    * @param cData The character data to be added to the CDATA section.
    * The data should not contain escaped character entities such as &lt;,  &gt;, !, #, etc.
    */
   public void writeCData (String cData)
   {
      // cData is written unescaped between the delimiters, so by the XML rules it must not itself
      // contain "]]>".
      try
      {
         closeStartTag ();
         startLine ();
         writeData (START_CDATA);

         if (cData != null)
         {
            writeData (cData);
         } // if

         writeData (END_CDATA);
         endLine ();
      } // try
      catch (Exception e)
      {
         e.printStackTrace();
      } // catch
   } // writeCData ()



   /**
    * The text goes on its own line unconverted; null writes only the indent and line break.
    */
   public void writePCData (String pcData)
   {
      try
      {
         closeStartTag ();
         startLine ();

         if (pcData != null)
         {
            writeData (pcData);
         } // if

         endLine ();
      } // try
      catch (Exception e)
      {
         e.printStackTrace();
      } // catch
   } // writePCData ()




   /**
    * Enable/Disable the minimal output flag</p>
    */
   public void enableMinimalOutput ()
   {
      _minimizeOutput = true;
   } // enableMinimalOutput ()



   public void disableMinimalOutput ()
   {
      _minimizeOutput = false;
   } // disableMinimalOutput ()



   public void toggleMinimalOutput ()
   {
      if (_minimizeOutput == false)
      {
         enableMinimalOutput();
      } // if
      else
      {
         disableMinimalOutput();
      } // else
   } // toggleMinimalOutput ()



   public boolean isMinimalOutputEnabled()
   {
      return _minimizeOutput;
   } // isMinimalOutputEnabled ()




   /**
    * Enable/Disable pretty print</p>
    * <li>
    * Use this method to enable the effect of pretty printing XML output</p>
    */
   public void enablePrettyPrint ()
   {
      prettyPrint = true;
   } // enablePrettyPrint ()



   public void disablePrettyPrint ()
   {
      prettyPrint = false;
   } // disablePrettyPrint ()




   public void writeEmptyTag (String namespace, String name)
   {
   } // writeEmptyTag ()




   public boolean isPrettyPrintEnabled ()
   {
      return prettyPrint;
   } // isPrettyPrintEnabled ()




   public void togglePrettyPrint ()
   {
      if (prettyPrint == true)
      {
         disablePrettyPrint();
      } // if
      else
      {
         enablePrettyPrint();
      } // else
   } // togglePrettyPrint()




   public DataOutputStream getOutputStream ()
   {
      return this.outputStream;
   } // getOutputStream ()




   public String toString()
   {
      String s = null;

      if (outputString == null)
      {
         s = new String (this.getClass().getName() + " : Filename = " + _filename);
      } // if
      else
      {
         s = outputString.toString();
      } // else

      return s;
   } // toString ()



   /**
    * Raw output with no state change; null is ignored.
    */
   public void add (String data)
   {
      try
      {
         if (data != null)
         {
            writeData (data);
         } // if
      } // try
      catch (Exception e)
      {
         e.printStackTrace();
      } // catch
   } // add ()




   /**
    * A line break is written only when pretty print is on.
    */
   private void endLine()
   {
      if (prettyPrint)
      {
         try
         {
            writeData ("\n");
         } // try
         catch (Exception e)
         {
            e.printStackTrace();
         } // catch
      } // if
   } // endLine ()




   private void startLine()
   {
      if (prettyPrint)
      {
         writeIndent();
      } // if
   } // startLine ()




   private void incrementIndent()
   {
      indent++;
      buffer.append(INDENT_VALUE);
   } // incrementIndent ()




   private void decrementIndent ()
   {
      if (indent > 0)
      {
         indent--;

	 if (indent > 0)
         {
            // The result always has indent*INDENT_SIZE characters, because the character before
            // the range is removed and the last one is kept. Example: 9 characters at level 3,
            // delete(5, 8) leaves 6 for level 2.
            buffer.delete (indent*INDENT_SIZE-1, buffer.length()-1);
         } // if
	 else
	 {
            buffer.delete (INITIAL_STRING_BUFFER_INDEX, buffer.length());
         } // else
      } // if
   } // decrementIndent ()




   private void writeIndent ()
   {
      try
      {
           if (indent > 0)
           {
              writeData (buffer.substring(INDENT_INITIAL_VALUE));
           } // if
      } // try
      catch (Exception e)
      {
         e.printStackTrace();
      } // catch
   } // writeIndent ()




   private Vector getOpenTags ()
   {
       if (openTags == null)
       {
          openTags = new Vector ();
       } // if

       return openTags;
   } // getOpenTags()




   private boolean openTags ()
   {
      boolean tags = false;

      if (openTags != null)
      {
         if (openTags.size () > NO_OPEN_TAG_CARDINALITY)
         {
            tags = true;
         } // if
      } // if

      return tags;
   } // openTags ()




   /**
    * Every piece of output goes to both sinks. An IOException is printed, and the in-memory copy
    * is still appended.
    */
   private void writeData (String data)
   {
      if (outputStream != null)
      {
        try
        {
           // writeBytes keeps only the low byte of each char, so the stream can differ from
           // outputString for characters above 255.
           outputStream.writeBytes (data);
        } // try
        catch (IOException ioException)
        {
           ioException.printStackTrace();
        } // catch
      } // if

      if (outputString != null)
      {
        outputString.append (data);
      } // if
   } // writeData ()




   private void closeComment ()
   {
   } // closeComment ()




   /**
    * Terminates whichever of the PI or the start tag is open and ends the line; with neither open
    * it does nothing.
    */
   private void closeStartTag ()
   {
         if (_isStartPIOpen)
         {
            writeData (XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_END);
            _isStartPIOpen = false;
            endLine ();
         } // if
         else if (_isStartTagOpen)
         {
            writeData (">");
            _isStartTagOpen = false;
            endLine ();
       	} // else if
   } // closeStartTag ()




   private boolean canWriteAttributes ()
   {
      boolean canWrite = false;

      if (_isStartPIOpen)
      {
         canWrite = true;
      } // if
      else if (_isStartTagOpen)
      {
         canWrite = true;
      } // else if

      return canWrite;
   } // canWriteAttributes ()




   private void writeDocumentHeader ()
   {
      try
      {
	 // Produces `<?xml version="1.0"`, which stays open until the next closeStartTag.
	 addPI ("xml");
	 addAttribute ("version", "1.0");
      } // try
      catch (Exception e)
      {
         e.printStackTrace();
      } // catch
   } // writeDocumentHeader ()




   private void checkRootTag (String rootTag)
   {
      // Applies only to the first element. After a DTD has named the root, that element must match
      // it exactly, compared case-sensitively.
      if (rootTag != null && !mainDocumentStarted && _rootElementName != null)
      {
         if (rootTag.compareTo (_rootElementName) != 0)
         {
            throw new XMLRootTagAlreadyDefinedException ();
         } // if
      } // if
   } // checkRootTag ()




   private void setRootElementName (String rootName)
   {
      // The first name wins; later calls never replace it.
      if (rootName != null && _rootElementName == null)
      {
         _rootElementName = new String(rootName);
      } // if
   } // setRootElementName ()




   private void writeXISDocument ()
   {
   } // writeXISDocument ()




   public static void main(String argc[])
   {
      try
      {
         XMLOutputStream stream = new XMLOutputStreamImpl ("testXMLOutput:/dir1/dir2/output.xml");

        stream.enableMinimalOutput ();
        stream.startDocument ();

          stream.startComment ();
          stream.addComment ("Name = kjasdhflkjhadslfkjhlaksdhflkjhsalkdfjhlksadjflkasjhdflkjdf");
	  stream.addComment ("asdf =sadfnhadslkfjadksljflkadshflkh");

          stream.addPI ("pitest");
	  
          stream.addAttribute("myAttrib", "value");
          stream.addAttribute("attrib2", "");
        stream.startTag ("dave");
	  stream.addAttribute("abcdef", "asdj");
          stream.startTag ("bcd");
	  XMLTagMarker xmlTagMarker = stream.getTagMarker();
          stream.startTag ("cde");
	  stream.writeCData("<>ljkdsfh<fsdaf.>hdsfjhasdklfh<>");
	  stream.startTag("djms");
	  stream.writeTagData("MyData");
	  
	  stream.closeTags(xmlTagMarker);
	  stream.startTag("AfterTagMarker");

        stream.endDocument ();
	
	System.out.println(stream.toString());

      } // try
      catch (Exception e)
      {
         System.out.println (e);
      } // catch
   } // main()
} // XMLOutputStreamImpl
