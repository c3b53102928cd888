package com.bradetec.xq.service.xcbr.routingRules.impl;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.service.xcbr.RoutingRuleException;
import com.bradetec.xq.service.xcbr.context.InvocationContext;
import com.bradetec.xq.service.xcbr.routingRules.RoutingContext;
import com.bradetec.xq.service.xcbr.routingRules.routingList.RoutingEndpoint;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStreamFactory;

import javax.xml.namespace.NamespaceContext;

/**
 * Default implementation of the <code>RoutingContext</code> interface.
 */
public class RoutingContextImpl implements RoutingContext {
  private NamespaceContext namespaces_;
  private String version_;
  private int processingType_;
  private int tracingLevel_ = 0;
  private XMLOutputStream tracingXMLStream_ = null;
  private boolean routingDisabled_ = false;
  
  /**
   * Construct default <code>RoutingContext</code> implementation
   */
  public RoutingContextImpl() {
  }

  /**
   * Construct default <code>RoutingContext</code> implementation
   * sets information required for evaluation routing expression
   * 
   * @param namespaces namespace context attached to routing rules file
   * @exception RoutingRuleException thrown on unrecoverable attempt to initialize
   */
  public RoutingContextImpl(NamespaceContext namespaces)
      throws RoutingRuleException {
    namespaces_ = namespaces;
  }

  /**
   * Accessor for namespace context attached to routing document
   * defined during RoutingContext construction
   * 
   * @return NamespaceContext attached to routing document
   * @exception RoutingRuleException thrown on unrecoverable attempt to access
   */
  public NamespaceContext getNamespaces() throws RoutingRuleException {
    return namespaces_;
  }

  /**
   * Overrides namespaces context with a new one
   * 
   * @param namespaces namespaces context used for evaluating routing expression
   * @return previous namespaces context
   */
  public NamespaceContext setNamespaces(NamespaceContext namespaces) {
    // Setters return the old value so a caller can restore it after a temporary override.
    NamespaceContext oldNamespaces = namespaces_;
    namespaces_ = namespaces;
    return oldNamespaces;
  }
  
  /**
   * Accessor for XCBR version attached to routing file
   * @return content version
   */
  public String getVersion() {
    return version_;
  }
  
  /**
   * Sets version of routing file used for evaluation
   * @param version routing file version
   */
  public void setVersion(String version) {
    version_ = version;
  }
  
  /**
   * Accessor for routing rule processing mode value
   * @return current routing file processing mode
   */
  public int getProcessingType() {
    return processingType_;
  }

  /**
   * Overrides routing rule processing mode value
   * @param processingType new processing mode
   * @return previous processing mode
   */
  public int setProcessingType(int processingType) {
    int oldProcessingType = processingType_;
    processingType_ = processingType;
    return oldProcessingType;
  }


  public int getTracingLevel() {
    return tracingLevel_;
  }

  
  /**
   * Returns the previous level. Level 0 discards the trace stream and everything recorded so far,
   * so later trace calls do nothing. A positive level opens a new trace document with an
   * XCBR_TRACE root only when none is open, so raising the level again keeps what is already
   * recorded.
   */
  public int setTracingLevel(int tracingLevel) throws RoutingRuleException {
    int oldTracingLevel = tracingLevel_;
    tracingLevel_ = tracingLevel;
    if ( tracingLevel_ == 0 ) {
      tracingXMLStream_ = null;
    }
    if ( tracingLevel_ > 0 ) {
      // Creating the stream only once keeps repeated positive calls from restarting the trace
      // document.
      if ( tracingXMLStream_ == null ) {
        try {
          tracingXMLStream_ = XMLOutputStreamFactory.create();
          tracingXMLStream_.startDocument();
          tracingXMLStream_.startTag("XCBR_TRACE");
        } catch (Exception ex) {
          throw new RoutingRuleException("trace initialization failed", ex);
        }
      }
    }
    return oldTracingLevel;
  }

  public boolean getRoutingDisabled() {
    return routingDisabled_;
  }


  public boolean setRoutingDisabled(boolean routingDisabled) {
    boolean oldRoutingDisabled = routingDisabled_;
    routingDisabled_ = routingDisabled;
    return oldRoutingDisabled;
  }

  /**
   * Appends only while a trace stream exists, that is, while the tracing level is positive.
   */
  public void trace(Throwable ex) throws RoutingRuleException {
    if ( tracingXMLStream_ != null ) {
      writeThrowable(tracingXMLStream_, ex);
    }
  }
  /**
   * Writes a Throwable element with a Class attribute and an optional Message child. The cause
   * chain is nested recursively inside Cause elements. Any stream failure is rethrown as
   * RoutingRuleException.
   */
  private void writeThrowable(XMLOutputStream os, Throwable ex) throws RoutingRuleException {
    try {
      os.startTag("Throwable");
      os.addAttribute("Class", ex.getClass().getName());
      String message = ex.getMessage();
      // The Message element is left out when getMessage returns null.
      if ( message != null ) {
        tracingXMLStream_.writeTag(null, "Message", null, message);
      }
      Throwable cause = ex.getCause();
      if ( cause != null ) {
        os.startTag("Cause");
        writeThrowable(os, cause);
        os.endTag();
      }
      os.endTag();
    } catch (Exception tooLate) {
      throw new RoutingRuleException("trace error", tooLate);
    }
  }
  public void trace(RoutingEndpoint destination) throws RoutingRuleException {
    if ( tracingXMLStream_ != null ) {
      writeEndpoint(tracingXMLStream_, destination);
    }
  }
  
  /**
   * Writes an Endpoint element with a Type attribute and the endpoint name as text.
   */
  private void writeEndpoint(XMLOutputStream os, RoutingEndpoint destination) throws RoutingRuleException {
    try {
      os.startTag("Endpoint");
      os.addAttribute("Type", destination.getRoutingType());
      os.writeTagData(destination.getName());
      os.endTag();
    } catch (Exception tooLate) {
      throw new RoutingRuleException("trace error", tooLate);
    }
  }
  /**
   * Closes the XCBR_TRACE root and the document, wraps the text as a text/xml part in a new
   * message, and queues it as an outgoing envelope. Does nothing when tracing is off. The stream
   * stays assigned afterwards; only setTracingLevel(0) clears it.
   */
  public void sendTraceMessage(InvocationContext container) throws RoutingRuleException {
    if ( tracingXMLStream_ != null ) {
      try {
        // Closes the XCBR_TRACE element opened in setTracingLevel.
        tracingXMLStream_.endTag();
        tracingXMLStream_.endDocument();
        String xmlText = tracingXMLStream_.toString();
        XQMessage traceMessage = container.getMessageFactory().createMessage();
        
        XQPart traceMessagePart = traceMessage.createPart(xmlText, "text/xml");
        traceMessage.addPart(traceMessagePart);
        XQEnvelope xmlEnvelope = container.getEnvelopeFactory().createDefaultEnvelope();
        xmlEnvelope.setMessage(traceMessage);
        container.addOutgoing(xmlEnvelope);
      } catch (Exception tooLate) {
        throw new RoutingRuleException("trace error", tooLate);
      }
    }
    
  }
}
