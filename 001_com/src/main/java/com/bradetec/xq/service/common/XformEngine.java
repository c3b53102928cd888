package com.bradetec.xq.service.common;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.StandardErrorListener;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * Abstract base class for implementing transformation engines. This class provides common functions
 * shared by the various transformation engines.
 */

public abstract class XformEngine implements ParserAdapter
{

  /** Use templates control */
  protected boolean m_useTemplates;

  /** Enable name-space awareness */
  protected boolean m_nameSpaceAware;

  /** Enable validating parsing. */
  protected boolean m_validating;

  /** JAXP TransformerFactory. */
  protected TransformerFactory m_xformFactory;

  /** JAXP Transformer. */
  protected Transformer m_xformer;

  /** Templates. */
  protected Templates    m_templates;

  /** Templates URI */
  protected String m_URI;

  /** Stylesheet InputStream */
  protected InputStream m_stylesheetInputStream;

  /** The parameters to be passed to the transformer*/
  protected Map m_parameters;

  /** The source to be transformed */
  protected Source m_src;

  /** Cache of templates objects, keyed by URI. */
  private static Map m_templateCache =  Collections.synchronizedMap( new HashMap());

  /**
   * Returns a cached template object for use to reload a transformer.
   * @param URI the template URI, which may be null.
   * @return the template object or null.
   */
  public Templates getCachedTemplate(String URI)
  {
    Templates result = null;

    if (URI == null)
    {
      return result;
    }

    result = (Templates) m_templateCache.get(URI);
    return result;
  }

  /**
   * Sets a cached template object for use to reload a transformer.
   * @param templates the template object, which may be null.
   * @param URI the template URI, which may be null.
   */
  public void setCachedTemplate(Templates templates, String URI)
  {
    // Nulls are never stored, so a null from getCachedTemplate always means nothing is cached.
    if (templates == null || URI == null)
    {
      return;
    }

    // The cache is static and shared by all engines. A later put for the same URI replaces the
    // earlier templates.
    m_templateCache.put(URI, templates);
  }

  /**
   * Set the ContentHandler to be used when parsing the input source.
   *
   */
  public void setContentHandler(ContentHandler handler)
  {
  }

  /**
   * Set the ErrorHandler to be used when parsing the input source.
   *
   */
  public void setErrorHandler(ErrorHandler handler)
  {
  }

  /**
   * Sets the use template per stylesheet template control
   */
  public void setUseTemplates(boolean useTemplates)
  {
    m_useTemplates = useTemplates;
  }

  /**
   * Sets the name-space awareness control
   */
  public void setNameSpaceAware(boolean nameSpaceAware)
  {
    m_nameSpaceAware = nameSpaceAware;
  }

  /**
   * Sets the validating control.
   */
  public void setValidating(boolean validating)
  {
    m_validating = validating;
  }

  /**
   * Set the transformer factory. Use this method to configure your own transformer factories if
   * required.
   */
  public void setXformFactory(TransformerFactory xformFactory)
  {
    m_xformFactory = xformFactory;
  }

  /**
   * Sets the stylesheet URI
   */
  public void setStylesheetURI(String URI)
  {
    m_URI = URI;
  }

  /**
   * Sets the stylesheet input stream
   */
  public void setStylesheetInputStream(InputStream in)
  {
    m_stylesheetInputStream = in;
  }

  /**
   * Sets a transform parameter
   */
  public void setParameter(String name, Object value)
  {
    if (m_parameters  == null)
    {
      m_parameters = new HashMap();
    }

    // A null or empty name or a null value is silently ignored, though the map is still created.
    if (name != null && name.length() > 0 && value != null)
    {
      m_parameters.put(name,value);
    }
  }

  /**
   * Sets the map of parameters
   */
  public void setParameters(Map params)
  {
    if (m_parameters  == null)
    {
      m_parameters = new HashMap();
    }

    // Entries are copied as given, with no filtering. A null map throws NullPointerException from
    // HashMap.putAll.
    m_parameters.putAll(params);
  }

  /**
   * Set supplied parameters into transform engine
   */
  protected void setParametersInTransformer()
  {
    Iterator keyIterator = null;
    Iterator valueIterator = null;

    if (m_parameters != null)
    {
      keyIterator   = m_parameters.keySet().iterator();
      // The key and entry iterators walk the same map in step, so the n-th key is paired with the
      // n-th entry's value. Both must come from one map that is not modified during the loop.
      valueIterator = m_parameters.entrySet().iterator();
    }

    if (keyIterator != null)
    {
      // Clearing happens only when parameters exist. This stops values from an earlier run on a
      // reused transformer from carrying over. With no parameters ever set, the transformer's
      // existing parameters stay in place.
      m_xformer.clearParameters();

      while (keyIterator.hasNext())
      {
        String          key   = (String) keyIterator.next();
        Object          value = ((Map.Entry) valueIterator.next()).getValue();

        // setParameters copies entries without filtering, so null or empty keys and null values
        // are dropped here instead.
        if (key != null && key.length() > 0 && value != null)
        {
          m_xformer.setParameter(key, value);
        }
      }
    }
  }

  /**
   * Sets up the transformer factory.
   */
  protected void setupXformFactory()
  {
  }


  /**
   * Performs a transform using the supplied transformer and source.
   */
  protected OutputStream xform() throws Exception
  {
    // The whole result is buffered in memory and returned as this stream.
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    setParametersInTransformer();
    // A fresh listener for each transform keeps errors from earlier runs out of this message.
    XformErrorListener errorListener = new XformErrorListener();
    // hang a listener based on the standard Saxon listener on it
    m_xformer.setErrorListener(errorListener);
    try{
      m_xformer.transform(m_src, new StreamResult(os));
    }
    catch(TransformerException exception)
    {
      // check the errorListener for errors, and create an exception with those errors folded in.
      String errorMessage = errorListener.getErrorMessage();
      // With no recorded errors the original exception is rethrown unchanged. Otherwise it becomes
      // the cause of a new exception whose message reads "<original>\n because of: <errors>".
      if (errorMessage != null)
      {
        String newMessage = exception.getMessage() + "\n because of: " + errorMessage;
        TransformerException newExc = new TransformerException(newMessage, exception);
        throw newExc;
      }
      else
      {
        throw exception;
      }
    }
    return os;
  }

  /**
   * The abstract xform method
   */
  public abstract XQMessage xform(XQMessage msg, Object attachment) throws XQServiceException;


  /**
   * An ErrorListener that will fold all the errors into one big message.
   */
  class XformErrorListener extends StandardErrorListener
  {
    private Vector m_errors = new Vector();

    /**
     * Receive notification of a recoverable error.
     */
    public void error(TransformerException exception) throws TransformerException
    {
      // The message is recorded before delegating, so it is kept even if the base listener throws.
      recordMessage(exception);
      super.error(exception);
    }

    /**
     * Receive notification of a non-recoverable error.
     */
    public void fatalError(TransformerException exception) throws TransformerException
    {
      recordMessage(exception);
      super.fatalError(exception);
    }

    /**
     * process the exception.
     */
    private void recordMessage(TransformerException exception) throws TransformerException
    {
      if (exception == null){
        return;
      }
      // Exceptions without a message are not recorded. A cause's message is appended after a
      // single space.
      String message = exception.getMessageAndLocation(); 
      if (message == null){
        return;
      }
      Throwable cause = exception.getCause();
      if (cause != null){
        message = message + " " + cause.getMessage();
      }
      m_errors.add(message);
    }
    
    /**
     * routine to page out the messages for use by outer exceptions.
     */

    public String getErrorMessage()
    {
      return ParserErrorHandler.formatMessages(m_errors);
    }
  }// end class XformErrorListener

}
