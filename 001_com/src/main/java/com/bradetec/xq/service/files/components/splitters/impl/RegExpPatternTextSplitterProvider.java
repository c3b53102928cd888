/*
 * Builds the configuration for a regular-expression text splitter from XML and creates splitter
 * components from it. initializeProvider resets the one configuration object, then walks the given
 * node and its following siblings. Each regexpPatternSplitter element among them goes to
 * processPickupConfig, which applies that element's attributes and then passes each header,
 * record, comment or trailer child to getPatternFrom. createInstance makes a new component
 * initialised with that configuration, and getProvidedClass loads the component class by name and
 * caches it. Until initializeProvider has run, workingConfig is null.
 */
package com.bradetec.xq.service.files.components.splitters.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.files.IComponentProvider;
import com.bradetec.xq.service.files.components.IComponentConfiguration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RegExpPatternTextSplitterProvider implements IComponentProvider
{

	/**
	 * Created by the first initializeProvider call and reset on later calls, so it remains the
	 * same object. It is filled by processPickupConfig and getPatternFrom, passed to every
	 * component made by createInstance, and returned by getComponentConfiguration.
	 */
	protected RegExpPatternSplitterComponentConfiguration	workingConfig;
	/**
	 * Static cache for the component class, filled on the first getProvidedClass call and shared
	 * by all provider instances.
	 */
	static Class regExpPatternTextSplitterComponentClass;
	

	/**
	 * get the Component configuration from the DOM and create
	 * @param config - this is the config from <component>
	 * @see com.bradetec.xq.service.files.IComponentProvider#initializeProvider(org.w3c.dom.Node)
	 */
	public void initializeProvider(Node config)
	{
		// Merges adjacent text nodes in this subtree, so the text of a start or end element inside
		// it reads as one node in getPatternFrom.
		config.normalize();

		// An existing configuration is reset in place rather than replaced, so anyone already
		// holding it from getComponentConfiguration sees the new settings.
		if (null == workingConfig)
		{
			workingConfig = new RegExpPatternSplitterComponentConfiguration();
		}
		else
		{
			workingConfig.resetToDefaults();
		}

		// The loop visits this node and the siblings after it, not its children, so the caller may
		// pass the first of several sibling elements. Every regexpPatternSplitter among them is
		// applied to the same configuration.
		Node processSibling = config;

		while (null != processSibling)
		{
			if (processSibling instanceof Element)
			{
				Node walker = processSibling;

				if (walker.getNodeType() == Node.ELEMENT_NODE)
				{					
					String tagName = walker.getNodeName(); 

					if ("regexpPatternSplitter".equals(tagName))
					{						
						processPickupConfig((Element) walker);
					}
				}
			}

			processSibling = processSibling.getNextSibling();
		}
	}

	/**
	 * read the configuration info
	 * @param cur
	 */
	protected void processPickupConfig(Element cur)
	{
		Node child = null;
		// For each boolean attribute, only a trimmed, case-insensitive "true" or "false" changes
		// the setting; any other text leaves the current value.
		if ( cur.hasAttribute("ignoreComments") )
		{
			String inString = cur.getAttribute("ignoreComments").trim();
			if ( "false".equalsIgnoreCase(inString) )
			{
				workingConfig.setIgnoreComments(false);
			}
			else if ( "true".equalsIgnoreCase(inString) )
			{
				workingConfig.setIgnoreComments(true);
			}
		}		
		// Attributes are read before the child loop below, so getPatternFrom already sees this
		// element's fullLinePatterns flag.
		if ( cur.hasAttribute("fullLinePatterns") )
		{
			String inString = cur.getAttribute("fullLinePatterns").trim();
			if ( "false".equalsIgnoreCase(inString) )
			{
				workingConfig.setFullLinePatterns(false);
			}
			else if ( "true".equalsIgnoreCase(inString) )
			{
				workingConfig.setFullLinePatterns(true);
			}
		}		
		
		//<regexpPatternSplitter searchBufferSizeInLines="512" />
		// falls back to 500 lines when the value is invalid or below 200
		if ( cur.hasAttribute("searchBufferSizeInLines") )
		{
			String inString = cur.getAttribute("searchBufferSizeInLines").trim();
			int intValue = RegExpPatternSplitterComponentConfiguration.DEFAULT_SEARCH_BUFFER_SIZE_IN_LINES;
			// The default is stored before parsing, so an unparsable or too-small value ends with
			// the default rather than with a value left by an earlier element.
			workingConfig.setSearchBufferSizeInLines(intValue);
			try {
				intValue = Integer.parseInt(inString);
				// Only values at or above the minimum are kept; for example "abc" throws and is
				// swallowed, leaving the default.
				if ( RegExpPatternSplitterComponentConfiguration.MINIMUM_SEARCH_BUFFER_LINES <= intValue )
				{
					workingConfig.setSearchBufferSizeInLines(intValue);
				}
			} catch (NumberFormatException e) {
			}
		}		
		

		child = cur.getFirstChild();
		Element thisElement = null;
		String nodeName = null;

		while(null != child)
		{
			if (child instanceof Element)
			{	
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					thisElement = (Element) child;

					nodeName = thisElement.getNodeName();
					
					if ("headerPattern".equals(nodeName))
					{
						// The header goes through setHeaderPattern, while record and comment
						// patterns are both added through addRecordPattern and are told apart only
						// by the type set here.
						RecordPattern header = getPatternFrom(thisElement);
						header.setType(RecordPattern.TYPE_HEADER);
						workingConfig.setHeaderPattern(header);
					}
					else if ("recordPattern".equals(nodeName))
					{
						RecordPattern recPattern = getPatternFrom(thisElement);
						recPattern.setType(RecordPattern.TYPE_RECORD);
						workingConfig.addRecordPattern(recPattern);
					}
					else if ("commentPattern".equals(nodeName))
					{
						RecordPattern comPattern = getPatternFrom(thisElement);
						comPattern.setType(RecordPattern.TYPE_COMMENT);
						workingConfig.addRecordPattern(comPattern);
					}
					else if ("trailerPattern".equals(nodeName))
					{
						RecordPattern trailer = getPatternFrom(thisElement);
						trailer.setType(RecordPattern.TYPE_TRAILER);
						workingConfig.setTrailerPattern(trailer);
					}

					// Cleared after each element so no value carries over to the next sibling.
					nodeName = null;
					thisElement = null;
				}
			}
			child = child.getNextSibling();
		}
	}


	/**
	 * Builds one RecordPattern from a pattern element: recType from its attribute, start and end
	 * regex strings from its start and end children, and the flags and index shifts from their
	 * attributes.
	 */
	protected RecordPattern getPatternFrom(Element elem)
	{

		/*

		The root element is "regexpPatternSplitter". Its attributes configure the
		splitter component: ignoreComments, fullLinePatterns and searchBufferSizeInLines.

		<regexpPatternSplitter ... ignoreComments="false" ... >

		The following child elements define the patterns:

        1.  <headerPattern> - Specifies the regular expression used to find the header.

		<regexpPatternSplitter ... >
	    <headerPattern recType="something">
    		<start>^Header</start>
    		<end contentIndexShift="1">\n@</end>
	    </headerPattern>
		</regexpPatternSplitter>

        The ending is optional.

        2.  <recordPattern> - "start" and "end" specify the beginning and
            ending markers of a regular record.

      <recordPattern>
      	<start>^GS</start>
      	<end contentIndexShift="1">\n@</end> -- optional
      </recordPattern>

      3. <commentPattern> - Specifies the regular expression used to find comments.

      <commentPattern>
      	...
      </commentPattern>

      4. <trailerPattern> - Specifies the regular expression used to find the trailer.

      <trailerPattern>
      	...
      </trailerPattern>

		e.g.  <recordPattern>
           <start contentIndexShift="-1">\n@</start>
           <end contentIndexShift="1">(?=\n@)</end>
	         </recordPattern>

		     The positive lookahead in the end pattern requires the record to be
		     followed by a newline and @ sign.

	  */


		RecordPattern pattern = new RecordPattern();
		String contentShift;
		
		if ( elem.hasAttribute("recType") ) {
			pattern.setRecType( elem.getAttribute("recType"));
		} else {
			// A pattern without recType gets the fixed name UNDEFINED_REC_TYPE, so it never has a
			// null type.
			pattern.setRecType("UNDEFINED_REC_TYPE");
		}

		Node child = elem.getFirstChild();

		while(null != child)
		{
			if(child instanceof Element ) {
				if (child.getNodeType() == Node.ELEMENT_NODE ) {

					Element thisElement	= (Element) child;

					String nodeName	= thisElement.getNodeName();

					if ("start".equals(nodeName)) {

						// Only the first child node supplies the regex text, which is trimmed, so
						// leading and trailing whitespace around the expression is dropped.
						Node cHild = thisElement.getFirstChild();

						if ( null != cHild )
						{
							pattern.setStartPatternString(cHild.getNodeValue().trim());
						}


						if ( thisElement.hasAttribute("inclusive") )
						{
							String inString = thisElement.getAttribute("inclusive").trim();
							if ( "false".equalsIgnoreCase(inString) )
							{
								pattern.setIncludeStartingPattern(false);	
							}
							else if ( "true".equalsIgnoreCase(inString) )
							{
								pattern.setIncludeStartingPattern(true);
							}
						}
						if ( thisElement.hasAttribute("contentIndexShift") )
						{
							contentShift = thisElement.getAttribute("contentIndexShift").trim();
							try
							{
								// Negative shifts are allowed, as in the start example above with
								// -1; text that is not an integer leaves the start index
								// unchanged.
								int contentIndexShift = Integer.parseInt(contentShift);
								pattern.setContentStartIndex(contentIndexShift);
							}
							catch (NumberFormatException e) {}
						}
						if ( thisElement.hasAttribute("startOnAny") )
						{
							String inString = thisElement.getAttribute("startOnAny").trim();
							if ( "false".equalsIgnoreCase(inString) )
							{
								pattern.setStartOnAnyCharacter(false);
							}
							else if ( "true".equalsIgnoreCase(inString) )
							{
								pattern.setStartOnAnyCharacter(true);
							}
						}


					} 
					else if ("end".equals(nodeName)) 
					{

						Node cHild = thisElement.getFirstChild();
						if ( null != cHild )
						{
							pattern.setEndPatternString(cHild.getNodeValue().trim());
						}

						if ( thisElement.hasAttribute("inclusive") )
						{
							String inString = thisElement.getAttribute("inclusive").trim();
							if ( "false".equalsIgnoreCase(inString) )
							{
								pattern.setIncludeEndingInPattern(false);
							}
							else if ( "true".equalsIgnoreCase(inString) )
							{
								pattern.setIncludeEndingInPattern(true);
							}
						}
						if ( thisElement.hasAttribute("contentIndexShift") )
						{
							contentShift = thisElement.getAttribute("contentIndexShift").trim();
							try
							{
								int contentIndexShift = Integer.parseInt(contentShift);
								// Same parsing as the start shift, but it sets the end index.
								pattern.setContentEndIndex(contentIndexShift);
							}
							catch (NumberFormatException e)	{	}
						}

						if ( thisElement.hasAttribute("takeAllRemaining") )
						{
							String inString = thisElement.getAttribute("takeAllRemaining").trim();
							if ( "false".equalsIgnoreCase(inString) )
							{
								pattern.setTakeAllRemaining(false);
							}
							else if ( "true".equalsIgnoreCase(inString) )
							{
								pattern.setTakeAllRemaining(true);
							}
						}
						if ( thisElement.hasAttribute("endOnNextPatternMatch") )
						{
							String inString = thisElement.getAttribute("endOnNextPatternMatch").trim();
							if ( "false".equalsIgnoreCase(inString) )
							{
								pattern.setEndOnNextPatternMatch(false);
							}
							else if ( "true".equalsIgnoreCase(inString) )
							{
								pattern.setEndOnNextPatternMatch(true);
							}
						}

					}

				}
			}
			child = child.getNextSibling();
		}

		// When fullLinePatterns is on and no end was given, the pattern ends at a line break. In
		// the regex \r\n|\n|\r, \r\n is tried first, so a CRLF is taken as one break rather than
		// ending at the \r.
		if ( workingConfig.fullLinePatterns() && !pattern.hasEndPattern() )
		{
			pattern.setEndPatternString("\\r\\n|\\n|\\r");
		}

		return pattern;
	}


	/**
	 * @see com.bradetec.xq.service.files.IComponentProvider#getProvidedClass()
	 */
	public Class getProvidedClass()
	{
		// Loads the class by name on the first call and returns the cached Class after that.
		return regExpPatternTextSplitterComponentClass==null?(regExpPatternTextSplitterComponentClass=loadClass("com.bradetec.xq.service.files.components.splitters.impl.RegExpPatternTextSplitterComponent")):regExpPatternTextSplitterComponentClass;
	}

	/**
	 * @see com.bradetec.xq.service.files.IComponentProvider#createInstance()
	 */
	public IServiceExtension createInstance()
	{
		RegExpPatternTextSplitterComponent component = new RegExpPatternTextSplitterComponent();
		// Each call makes a new component but passes the same workingConfig object.
		component.initComponent(workingConfig);
		return component;
	}

	/**
	 * @see com.bradetec.xq.service.files.IComponentProvider#getComponentConfiguration()
	 */
	public IComponentConfiguration getComponentConfiguration()
	{
		return workingConfig;
	}

	static Class loadClass(String s)
	{
	    try
	    {
	        return Class.forName(s);
	    }
	    catch(ClassNotFoundException e)
	    {
	        // Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError with
	        // the original as its cause.
	        throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
	    }
	}
}
