package com.bradetec.xq.service.common;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.service.XQContainer;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TemplatesHandler;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Transform engine that parses message part content with a SAX XMLReader and sends the events to a
 * JAXP transformer. The reader, handlers, m_src and m_xformer are instance fields reused on every
 * call, so one instance handles one transform at a time.
 */
public class SAXEngine extends XformEngine
{

	private SAXParserFactory 	m_parserFactory;
	private ContentHandler  	m_contentHandler;
	private ErrorHandler    	m_errorHandler;
	private XMLReader       	m_parser;
	
	public static final XformEngine create()
	{
		return new SAXEngine();
	}
		
	/*
	* Set the SAXParserFactory object to be used for this transform
	*/
	public void setParserFactory(Object parserFactory)
	{
		// The cast sits outside the try, so a non-SAXParserFactory argument fails with
		// ClassCastException rather than SecurityException.
		m_parserFactory = (SAXParserFactory)parserFactory;
		
		// These flags must be set before newSAXParser, because a factory applies them only to
		// parsers it creates afterwards.
		m_parserFactory.setNamespaceAware(m_nameSpaceAware);
		m_parserFactory.setValidating(m_validating);
		
		try
		{
			// setParser applies the entity restrictions first. The validation features below are
			// then set on the same reader.
			setParser(m_parserFactory.newSAXParser().getXMLReader()); 
	           // One flag drives both DTD validation and schema validation. Unlike the entity
	           // features, these are not best-effort: a parser that rejects them makes this method
	           // throw.
	           if(m_parser != null) {
                  m_parser.setFeature(ServiceConstants.VALIDATION_FEATURE_ID, m_validating);
                  m_parser.setFeature(ServiceConstants.SCHEMA_VALIDATION_FEATURE_ID, m_validating);
	           }
		} 
		catch(Exception e)
		{
			// Any failure creating or configuring the parser is reported
			// as a security exception.
			throw new SecurityException(e.getMessage());
		}
	}
	
	/**
	 * The cast rejects anything but an XMLReader. A null reader is stored as is and skips the
	 * feature setup.
	 */
	public void setParser(Object parser)
	{
		m_parser = (XMLReader)parser;
		if(m_parser != null)
		{
			// External general entities, external parameter entities and external DTD loading are
			// switched off. A parser that supports these features then does not fetch resources
			// named in the document's declarations.
			setParserFeature(m_parser, "http://xml.org/sax/features/external-general-entities", false);
			setParserFeature(m_parser, "http://xml.org/sax/features/external-parameter-entities", false);
			setParserFeature(m_parser, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
	}
	
	/**
	 * Best-effort: a parser that does not recognize the feature keeps its default and no error is
	 * raised.
	 */
	private static void setParserFeature(XMLReader parser, String feature, boolean value)
	{
		try
		{
			parser.setFeature(feature, value);
		}
		catch(SAXException e)
		{
			// Feature not recognized or not supported by this parser.
		}
	}
	
	/*
	* Set the class variable contentHandler. Set the contentHandler in the parser 
	* as well if the parser object has already been instantiated.
	*/
	public void setContentHandler(ContentHandler contentHandler)
	{
		m_contentHandler = contentHandler;
		if(m_parser != null)
		{
		    m_parser.setContentHandler(m_contentHandler);
		}
	}
	
	/*
	* Set the class variable errorHandler. Set the errorHandler in the parser 
	* as well if the parser object has already been instantiated.
	*/
	public void setErrorHandler(ErrorHandler errorHandler)
	{
		m_errorHandler = errorHandler;
		if(m_parser != null)
		{
		    m_parser.setErrorHandler(m_errorHandler);
		}
	}

	/*
	* Use the parser object in the class variable parser to launch 
	* the parse by passing the source URI in as an argument.
	* Invoking this causes the ContentHandler that was set to receive
	* the parse events.
	*/
	public Object parse(String sourceURL) throws XQServiceException
	{
		try
		{
			m_parser.parse(sourceURL);
		}
		catch(Exception e)
		{
			throw new XQServiceException(e);
		}
		
		// Always null. Results reach the caller only through the registered ContentHandler.
		return null;
	}
	
	/*
	* Get the named output property - invoking this invokes the 
	* same method on the class variable xformer.
	*/
	public String getOutputProperty(String name) throws XQServiceException
    {
		try{
	        // Until xform has created a transformer this returns null instead of failing.
	        // runTransform relies on that to fall back to utf-8.
	        if(m_xformer == null)
	        {
	            return null;
	        }
			return m_xformer.getOutputProperty(name);
		} 
		catch(IllegalArgumentException e)
		{
			throw new XQServiceException(e);
		}
    }
	
	/*
	* Set the named output property - invoking this invokes the 
	* same method on the class variable xformer.
	*/
	public void setOutputProperty(String name, String value) throws XQServiceException
    {
	    try
	    {
	        // Calls made before xform creates m_xformer are dropped, not stored for later.
	        if(m_xformer != null)
	        {
	    			m_xformer.setOutputProperty(name, value);
	        }
	    } 
		catch(IllegalArgumentException e)
		{
			throw new XQServiceException(e);
		}
    }
    
    /**
     * Parses the stylesheet through the shared reader into a TemplatesHandler, which stays the
     * reader's content handler afterwards. With no stylesheet stream nothing is parsed, and
     * callers treat a null result as failure.
     */
    private Templates getTemplates() throws XQServiceException
    {
        Templates templates = null;
        /* 
        * Create a TemplatesHandler that serves as a handler for SAX events.
        * We chain the TemplatesHandler onto the SAX parser that's parsing
        * the stylesheet.
        */ 
		TemplatesHandler templatesHandler = null;
        
		try
		{
		    // The cast relies on xform having checked SAXTransformerFactory.FEATURE before calling
		    // here.
		    templatesHandler = ((SAXTransformerFactory)m_xformFactory).newTemplatesHandler();
		}
		catch(Exception e)
		{
			throw new XQServiceException(e);
		}

        // The system id is the base for relative includes and imports in the stylesheet. Without a
        // URI, the working directory property is used.
        if(m_URI != null)
        {
            templatesHandler.setSystemId(m_URI);
        }
        else
        {
            templatesHandler.setSystemId(System.getProperty(ServiceConstants.WorkingDirectory));
        }
        
        /*
        * Set the (XMLReader) parser to be the TemplatesHandler object
        */
        setContentHandler(templatesHandler);
        
        /*
        * Parse. This will invoke the TemplatesHandler as the XMLReader
        * processes the stylesheet.
        */
        try
        {
            if(m_stylesheetInputStream != null)
            {
                InputSource stylesheetSource = new InputSource(m_stylesheetInputStream);
                if(m_URI != null)
                {
                    stylesheetSource.setSystemId(m_URI);
                }
                else
                {
                    stylesheetSource.setSystemId(System.getProperty(ServiceConstants.WorkingDirectory));
                }
                m_parser.parse(stylesheetSource);
            }
        }
		catch(Exception e)
		{
			throw new XQServiceException(e);
		}
        
        /*
        * Get the Templates object from the templatesHandler
        */
        templates = templatesHandler.getTemplates();
        
        return templates;
    }
	
	/*
	* The user of the engine class initializes the input source and ouput 
	* objects before calling this method. The subclass implementations
	* of this method will leverage the input source it's given and is expected
	* to populate the output stream with the outcome.
	*
	*/
	public com.bradetec.xq.XQMessage xform(com.bradetec.xq.XQMessage message, java.lang.Object partIndex) throws XQServiceException
	{	
        /*
        * If the transformer factory supports SAX and stream sources then
        * create a transformer (from templates or a transformer handler).
        * Otherwise no transformer setup is done here.
        */
 		boolean IDTransform = false;
 		
		// Identity path: with no factory, or one lacking SAX or stream source support, no
		// transformer is built here and m_xformer keeps its previous value.
		if(m_xformFactory == null)
		{
			IDTransform = true;
		}
		else
		{
			if(!(m_xformFactory.getFeature(SAXTransformerFactory.FEATURE) && 
				 m_xformFactory.getFeature(StreamSource.FEATURE)			  	))
			{	
				IDTransform = true;
			}
		}
		
		if(!IDTransform)
		{
	        if(m_useTemplates) {
       
                // Outside the test container, templates are reused whenever getCachedTemplate
                // returns one for m_URI, so the stylesheet is parsed only on a cache miss.
                if(!XQContainer.isTestContainer()) {
        	        m_templates = getCachedTemplate(m_URI); 
        		    if( m_templates == null) {
        		        
        		        m_templates = getTemplates();
        		        if( m_templates == null) {
        		            throw new XQServiceException("Could not create templates using stylesheet URL: "+m_URI);
        		        }
        		        this.setCachedTemplate(m_templates, m_URI);
        		    }
		        }
		        else {
    		         // In the test container, templates are created for each request and not cached.
		             m_templates = getTemplates();
        		     if( m_templates == null) {
        		          throw new XQServiceException("Could not create templates using stylesheet URL: "+m_URI);
        		     }
		        }
    	        try
    	        {
    	            // A new Transformer on each call, because a Transformer holds per-run state
    	            // while a Templates object can be shared.
    	            m_xformer = m_templates.newTransformer();
    	        }
        		catch(Exception e)
        		{
        			throw new XQServiceException(e);
        		}
			}
			else
			{
				/*
				* Create a transformerHandler by passing in the stylesheet StreamSource
				* This is returned by the SAXTransfomerFactory implementation and  
				* serves as a handler for SAX events.
				*/
				TransformerHandler transformerHandler = null;
				try
				{
					// The URI takes precedence over the stylesheet input stream.
					if(m_URI != null)
					{
						transformerHandler = ((SAXTransformerFactory)m_xformFactory).newTransformerHandler(new StreamSource(m_URI));
					}
					else if( m_stylesheetInputStream != null)
					{
						StreamSource sss = new StreamSource(m_stylesheetInputStream);
						sss.setSystemId(System.getProperty(ServiceConstants.WorkingDirectory));
						transformerHandler = ((SAXTransformerFactory)m_xformFactory).newTransformerHandler(sss);
					}
				}
				catch(Exception e)
				{
					throw new XQServiceException(e);
				}
        
				if(m_URI != null)
				{
					transformerHandler.setSystemId(m_URI);
				}
				else
				{
					transformerHandler.setSystemId(System.getProperty(ServiceConstants.WorkingDirectory));
				}
        
				/*
				* Set the (XMLReader) parser to be the transformerHandler object
				*/
				m_parser.setContentHandler(transformerHandler);
        
				/*
				* Set the property that the m_parser uses to get the 
				* LexicalHandler object. A failure here is reported as an error.
				*/
				try
				{
					// set for lexical handler
					m_parser.setProperty(ServiceConstants.LexicalEventHandlerProperty, transformerHandler);
				}
				catch(Exception e)
				{
					throw new XQServiceException(e);
				}
        
				/*
				* Get the transformer object from the transformerHandler
				*/
				m_xformer = transformerHandler.getTransformer();
			}
		}

        // A partIndex that is neither Integer nor String returns the message unchanged, with no
        // transform.
        try {
            //validating partIndex
            if (!(partIndex instanceof Integer) && !(partIndex instanceof String))
                return message;
            
            int part = 0;
            if(partIndex instanceof Integer)
            {
                // Valid Integer ids are -1, meaning every part, or 0 and up. For example, -2 is
                // rejected.
                int partId = ( ((Integer)partIndex).intValue());
                // if partId < 0 and partId is not -1 then it's invalid
                if(partId < 0 && partId != -1 )
                    throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". Part index value is invalid.");
              
                // -1 means transform all parts
                if(partId == -1) 
                {
                    // The part count is read on each iteration. A failing getPartCount surfaces as
                    // the XQMessageException caught below.
                    for ( part =0; part< message.getPartCount(); part++)
                    {
                        runTransform(message, part);
                    }
                }
                else
                {
                    runTransform(message, partId);	    
                }
            }
            
            if( partIndex instanceof String)
            {
                String partId = (String) partIndex;
                // "All" matches after trimming and ignoring case, e.g. " all ". Any other string
                // is passed to getPart unchanged.
                if( partId.trim().equalsIgnoreCase("All") )
                {
                    for ( part = 0; part < message.getPartCount(); part++)
                        runTransform(message, part);
                }
                else
                    runTransform(message, partId);
            }
        }
        catch(XQMessageException e)
        {
        	throw new XQServiceException("Failed to transform XQMessage. Unable to get the part count.", e);
        }
	    
		return message;
	}

    /**
     * Transforms one part's string content and writes the result back into the same part index,
     * keeping the part's content type.
     */
    private XQMessage runTransform(XQMessage message, int partId) throws XQServiceException
    {
        XQPart part = null;
        try {
            part = message.getPart(partId);
        }
        catch(XQMessageException e ) {
            throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". Part does not exist.", e);
        }
        
        // A fresh handler per part, so errors from an earlier part cannot fail this one.
        ParserErrorHandler errorHandler = new ParserErrorHandler();
        
        if(part != null)
        {
            Object content = part.getContent();
            if( content != null && content instanceof String)
            {
	           	// Set on the reader directly, not through setErrorHandler, so m_errorHandler keeps
	           	// its earlier value.
	           	m_parser.setErrorHandler(errorHandler);
               // The source only binds the reader to the content. Parsing happens inside xform(),
               // which is why parser errors are checked after it.
               m_src = new SAXSource(m_parser, new InputSource(new StringReader((String)content)));
		   		if(m_src == null)
		   		{
             	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". The content could not be parsed.");           
		   		}
            }
            else
            {
            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". The part does not contain xml content.");           
            }
        }
        
        // Every failure inside, including the exceptions thrown here, is rewrapped with the part
        // index by the catch below.
        try
        {
            // Do the transform.
	    		ByteArrayOutputStream bos = (ByteArrayOutputStream)xform();
	    		
	    // Check for parsing errors
				if(errorHandler.getErrorMessage() != null)
				{
            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + " due to parser errors:" + errorHandler.getErrorMessage());           
				}
				// A part with no content type fails. A transform that produced no output stream
				// leaves the part untouched.
				if(part.getContentType() != null)
				{
					if(bos != null)
					{
						// update the part 
						part = message.getPart(partId);
						if(part != null)
						{
							// The output bytes must be decoded with the same encoding the
							// transformer wrote them in, so utf-8 is used only when no output
							// encoding is set.
							String enc = "utf-8";
							if(getOutputProperty(OutputKeys.ENCODING) != null)
							{
								enc = getOutputProperty(OutputKeys.ENCODING);
							}
		                	// The existing content type is carried over, so only the content
		                	// changes.
		                	part.setContent(new String(bos.toByteArray(), enc), part.getContentType());
		                	message.replacePart(part, partId);
						}
						else
						{
			            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". Part does not exist.");
						}
					}
				}
				else
				{
            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". Part contains a null contentType.");
				}
        }
        catch(Exception e)
        {
            throw new XQServiceException("Failed to transform XQMessage part, index=" + partId, e);
        }
        
        return message;
    }

    /**
     * Same steps as the int version, with the part looked up by its String id.
     */
    private XQMessage runTransform(XQMessage message, String partId) throws XQServiceException
    {
        XQPart part = null;
        try {
            part = message.getPart(partId);
        }
        catch(XQMessageException e ) {
            throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". Part does not exist.", e);
        }
        
        ParserErrorHandler errorHandler = new ParserErrorHandler();
        
        if(part != null)
        {
            Object content = part.getContent();
            if( content != null && content instanceof String)
            {
	           	m_parser.setErrorHandler(errorHandler);
               m_src = new SAXSource(m_parser, new InputSource(new StringReader((String)content)));
		   		if(m_src == null)
		   		{
             	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". The content could not be parsed.");           
		   		}
            }
            else
            {
            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". The part does not contain xml content.");           
            }
        }
        
        try
        {
            // Do the transform.
	    		ByteArrayOutputStream bos = (ByteArrayOutputStream)xform();
	    		
	    // Check for parsing errors
				if(errorHandler.getErrorMessage() != null)
				{
            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + " due to parser errors:" + errorHandler.getErrorMessage());           
				}
				if(part.getContentType() != null)
				{
					if(bos != null)
					{
						// update the part 
						part = message.getPart(partId);
						if(part != null)
						{
							String enc = "utf-8";
							if(getOutputProperty(OutputKeys.ENCODING) != null)
							{
								enc = getOutputProperty(OutputKeys.ENCODING);
							}
		                	part.setContent(new String(bos.toByteArray(), enc), part.getContentType());
		                	message.replacePart(part, partId);
						}
						else
						{
			            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". Part does not exist.");
						}
					}
				}
				else
				{
            	throw new XQServiceException("Failed to transform XQMessage part, index=" + partId + ". Part contains a null contentType.");
				}
        }
        catch(Exception e)
        {
            throw new XQServiceException("Failed to transform XQMessage part, index=" + partId, e);
        }
        
        return message;
    }

}
