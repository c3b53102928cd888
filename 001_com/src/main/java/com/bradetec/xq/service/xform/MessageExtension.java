package com.bradetec.xq.service.xform;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.common.ServiceConstants;
import com.bradetec.xq.service.sj.MessageUtils;
import com.bradetec.xqimpl.util.DOMUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Controller;
import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.SimpleExpression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.instruct.Executable;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.style.StyleElement;
import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements support for the <code>xq:XQMessage</code> element in a 
 * stylesheet document. This extension supports the capability to create
 * multiple outgoing messages, each containing multiple parts.
 * 
 * <p>Schema:</p>
 * 
 * <pre>
 * XQMessage [cloneHeaders? = "true|false"] [cloneAddresses? = "true|false"] 
 *    address+ &amp; part?
 * 
 * part:  header content 
 *    header: ( name, value )+ 
 *    content: (element|text()) 
 *    

 * 
 * Example with multiple paths:
 * 
 * <xq:XQMessage cloneHeaders="false">
 *   <xq:address type="QUEUE" name="{./anelement/text()}"/> 
 *    <xq:part>	
 *      <xq:header>someheader=header_value</xq:header> 
 *      <xq:content><TESTDOC/>
 *    </xq:part>
 * </xq:XQMessage>
 * 
 * <xq:XQMessage cloneHeaders="false">
 *   <xq:address type="TOPIC" name="{./anotherelement/text()}"/> 
 *    <xq:part>	
 *      <xq:header>someheader=header_value</xq:header> 
 *      <xq:content><TESTDOC/>
 *    </xq:part>
 * </xq:XQMessage>
 * 
 * </pre>
 */
public class MessageExtension extends StyleElement {
		
	public boolean isInstruction() {
		return true;
	}
	
	public boolean mayContainTemplateBody() {
		return true;
	}
	
	
	

	/**
	 * Called to validate this instruction.
	 */
	public void validate() throws XPathException {
		checkWithinTemplate();
	}
	
	public void prepareAttributes() throws XPathException {
	}
	
	public Expression compile(Executable exec) throws XPathException {
		// The child elements form the sequence constructor whose nodes are scanned for XQMessage
		// elements at run time.
		Expression content = compileSequenceConstructor(exec, iterateAxis((byte)3 /*Axis.CHILD*/), true);
		return new MessageExtensionInstruction(content);
	}

	/**
	 * String constants to use for the output method type.
	 */
	private final static String TEXT_PLAIN_CONTENT_TYPE = "text/plain";
	private final static String TEXT_HTML_CONTENT_TYPE = "text/html";
	private final static String TEXT_XML_CONTENT_TYPE = "text/xml";


	/**
	 *
	 * Attempts to determine the type of output document to create based on
	 * the output keys defined.  This is done by inspecing the method
	 * output key and returning the appropriate constant above.  This is important
	 * because it represents how the users serialization information is 
	 * propagated from saxon all the way to the creation of the appropriate
	 * content field in the XQMessage.
	 * 
	 * 
	 * @param controller The stylesheet controller holding the output keys
	 * @return An appropriate default message for the output keys
	 */
	private String outputMethodType(Controller controller) throws TransformerException	{
		String result = null;
		String method = getOutputProperty(controller, OutputKeys.METHOD);
		if (method == null) {
			// the method isn't explicitly stated in the output method key,
			// so default to xml.
			result = TEXT_XML_CONTENT_TYPE;
		}
		else {
			if  (method.equalsIgnoreCase("text")) {
				result = TEXT_PLAIN_CONTENT_TYPE;
			}
			else if (method.equalsIgnoreCase("html")) {
				result = TEXT_HTML_CONTENT_TYPE;
			}
			else if (method.equalsIgnoreCase("xml")) {
				result = TEXT_XML_CONTENT_TYPE;
			}
			else {
				// any other method type falls back to xml.
				result = TEXT_XML_CONTENT_TYPE;
				}
			}
		return result;	
	}

	/**
	 * Returns the specified output property, defined in the stylesheet, from the given controller.
	 * Returns null when there is no controller. An IllegalArgumentException raised by the Controller
	 * is rethrown as a DynamicError.
	 */
	public String getOutputProperty (Controller controller, String name)
	throws XPathException {
		String retval;
		try {
			// With no controller the property reads as null, which callers treat as "use the
			// default".
			if( controller == null ) {
				return null; 
			}
			retval = controller.getOutputProperty(name);
		}
		catch (IllegalArgumentException err) {
			throw new DynamicError(err);
		}
		return retval;
	}

	/**
	 * serializes a given node into a string
	 * @param node the node to serialize.
	 */
	private
	String
	serializeNode(Node node, String encoding) throws XPathException {
		String result = null;
		try {
			// A new Saxon transformer with no stylesheet is created per call, so the node is
			// copied to the output as it stands.
			TransformerFactory factory = new TransformerFactoryImpl();
			Transformer serializer = factory.newTransformer();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The same encoding is used to write the bytes and to decode them back into the
			// returned String.
			Writer stream = new BufferedWriter(new OutputStreamWriter(bytes, encoding));
			serializer.transform(new DOMSource(node), new StreamResult(stream));
			stream.flush();
			result = new String(bytes.toByteArray(), encoding);
		}
		catch (IOException error) {
			// An unknown encoding name arrives here as an IOException and is reported as a dynamic
			// error.
			throw new DynamicError("Unsupported encoding in serializing part content: " + encoding, error);
		}
		catch( TransformerException error ) {
			throw new DynamicError(error);
		}
		return result;
	}


	private static final String IS_MULTIPART = "JMS_SonicMQ_XQ.isMultipart";

	/**
	 * Executeable instruction associated with MessageExtension.
	 */
	class MessageExtensionInstruction extends SimpleExpression {
		
		MessageExtensionInstruction(Expression inputContent) {
			setArguments(new Expression[] {inputContent});
		}   
		
		public int getImplementationMethod() {
			return PROCESS_METHOD;
		}    
		
		public String getExpressionType(){
			return "xq:message-extension";
		}
		
		/**
		 * Handles interpretation of <xq:XQMessage> elements.
		 * 
		 * @param XPathContext context XPath dynamic evaluation context
		 */
		public void process(XPathContext context) throws XPathException {
			// save the original message.
			Controller controller = context.getController();
			// evalTargets[1] holds the service context and evalTargets[0] the incoming message;
			// without a service context no outgoing message can be built.
			Object objTarget2 = controller.getParameter(ServiceConstants.evalTargets[1]); 
	        m_serviceContext = (objTarget2 == null ? null : (XQServiceContext)objTarget2);
			if (m_serviceContext == null)
			{
				this.dynamicError("MessageExtension is unable to retrieve XQServiceContext " +
				"parameter from the Transformer!", context);
			}
			Object objTarget1 = controller.getParameter(ServiceConstants.evalTargets[0]); 
			m_originalMessage = (objTarget1 == null ? null : (XQMessage)objTarget1);

			// look for XQMessages nodes.
			// iterate through the results of the MessageExtension content.
			SequenceIterator iterator = arguments[0].iterate(context);
			// Nodes other than XQMessage elements are passed over, but any non-node item is
			// reported as a dynamic error.
			for(Item item = iterator.next(); item != null; item = iterator.next()) {
				if (item instanceof NodeInfo) {
					Node node = NodeOverNodeInfo.wrap((NodeInfo)item);
					if( node.getLocalName().equals("XQMessage")) {
						processMessage((Element)node, context);
						}
					}
				else {
					dynamicError("Message extension expression does not evaluate to a node.", context);
					}
				}
			}

			/**
			 * Processes and XQMessage element.  This means adding the envelope and
			 * message to the service context.
			 * 
			 * @param xqmessage The message node
			 */
			private void processMessage(Element xqmessage, XPathContext context) throws XPathException {
				// check if we should clone the original message headers.
				String value = xqmessage.getAttribute("cloneHeaders");
				// cloneHeaders defaults to false; the value is trimmed, so " true " counts as
				// true.
				boolean cloneHeaders = ((value==null)||(value.trim().length()==0)?false:Boolean.valueOf(value.trim()).booleanValue());

				// create a fresh message
				XQMessage message = m_serviceContext.getMessageFactory().createMessage();

				// clone all the headers
				if(cloneHeaders)
				{
					try {
						// Headers are copied before the child header elements are applied, so a
						// header element naming the same key is written after the copied value.
						com.bradetec.xq.service.sj.MessageUtils.copyAllHeaders(m_originalMessage, message);
					}
					catch(XQMessageException e) {
						dynamicError("Unable to cloneHeaders from incoming message;" + e.getMessage(), context);
					}
				}

				// check if we should clone the original message addresses.
				value = xqmessage.getAttribute("cloneAddresses");
				// cloneAddresses defaults to true; this value is not trimmed, so " true " reads as
				// false.
				boolean cloneAddresses = ((value==null)||(value.trim().length()==0)?true:Boolean.valueOf(value).booleanValue());

				// parse the messages for the child elements.
				NodeList children = xqmessage.getChildNodes();
				int count = children.getLength();
				ArrayList addresses = new ArrayList();
				// Addresses, message headers and parts are handled in document order; parts are
				// added in the order they appear.
				for(int a=0; a<count;a++) {
					Node node = children.item(a);
					String name = node.getNodeName();
					name = name.substring(name.indexOf(':') + 1);
					if( name.equalsIgnoreCase("address")) {
						// process the address
						XQAddress address = processAddress((Element)node, context);
						if(address!=null) {
							addresses.add(address);
							}
						}
					else if( name.equalsIgnoreCase("header")) {
						processMessageHeaders((Element)node, message, context);
						}
					else if( name.equalsIgnoreCase("part")) {
						processMessagePart((Element)node, message, context);
						}
					}

				// create the envelope
				XQEnvelope envelope = m_serviceContext.getEnvelopeFactory().createDefaultEnvelope();

				// only if the "cloneAddresses" attribute is set to false, 
				// do we clear out the addresses.
				if( !cloneAddresses ) {
					// Runs before the new addresses are added, so clearing never removes the
					// addresses built from this element.
					envelope.clearAddresses();
					}

				// add all the new addresses
				envelope.addAddresses(addresses);

				// send it out, but first set the isMultipart flag for single part messages.

				try { 

					// The multipart flag is only set when there is exactly one part. A custom part
					// header sets it to true. If every header is Content-Type or a content ID, it
					// ends false. A part with no headers leaves it unset.
					if( message.getPartCount() == 1) {
						// we can only have a side effect for the case of 1 part.
						XQHeader header = message.getPart(0).getHeader();
						Iterator keys = header.getKeys();
						while(keys.hasNext()) {
							Object key = keys.next();
							if(key.equals("Content-Type")||com.bradetec.xqimpl.util.MessageUtils.isContentID(key)) {
								// skip
								}
							else {
								message.setBooleanHeader(IS_MULTIPART, true);
								break; // found the first custom header
								}
							// Reached only after a skipped key; a later custom header still
							// switches the flag to true before the loop ends.
							message.setBooleanHeader(IS_MULTIPART, false);
							} // while { keys ...
						} // if { part count...
					envelope.setMessage(message); 
					// The envelope carries the new message and is queued as outgoing on the
					// service context.
					m_serviceContext.addOutgoing(envelope); 

					} catch (XQMessageException e) { dynamicError(e.getMessage(), context); }

			} 


			private XQAddress processAddress(Element addressNode, XPathContext context) throws XPathException {
				XQAddress result = null;
				String type = addressNode.getAttribute("type");
				String name = addressNode.getAttribute("name");
				try {
					// A missing name or type yields no address, and the address is then left out
					// of the envelope.
					if((name!=null)&&(name.length()>0)&&(type!=null)&&(type.length()>0)) {
						result = m_serviceContext.getAddressFactory().createAddress(name, type);
						}
					} catch (XQAddressNotFoundException e) { dynamicError(e.getMessage(), context); }
				return result;
				}

			private void processMessageHeaders(Element headerNode, XQMessage message, XPathContext context ) throws XPathException {
				try {
					Map headers = tokenizeHeaders(headerNode);
					Iterator keys = headers.keySet().iterator();
					while(keys.hasNext()) {
						Object key = keys.next();
						// Every entry from the header text is written as a message-level header.
						message.setHeaderValue((String)key, headers.get(key));
						}

					} catch (XQMessageException e) { dynamicError(e.getMessage(), context); }
				}

				private void processMessagePart(Element partNode, XQMessage message, XPathContext context) throws XPathException {
					try {
						XQPart part = message.createPart();
						NodeList children = partNode.getChildNodes();
						int count = children.getLength();	
						for(int b=0; b<count; b++) {
							Node node = children.item(b);			
							String name = node.getLocalName();
							if( name.equalsIgnoreCase("header")) {
								Map headers = tokenizeHeaders((Element)node);
								Iterator keys = headers.keySet().iterator();
								XQHeader header = part.getHeader();
								while(keys.hasNext()) {
									Object key = keys.next();
									// Headers inside a part go to that part's header, not to the
									// message.
									header.setValue((String)key, (String)headers.get(key));
									}
								}
							else if ( name.equalsIgnoreCase("content")){
								processPartContent((Element)node, part, context);
								}
							}
						message.addPart(part);

						} catch (XQMessageException e) { dynamicError(e.getMessage(), context); }
					}

					private Map tokenizeHeaders(Element headerNode) {
						Map result = null;
						Node child = headerNode.getFirstChild();
						// Only the first child is read, so header text must be the element's first
						// node.
						String text = (child==null ? null : child.getNodeValue()); 
						result = new HashMap();
						if( text != null ) {
							// Commas and equals signs are both separators: "a=1,b=2" gives {a=1,
							// b=2}. A trailing key with no value is dropped, and a repeated key
							// keeps its last value.
							StringTokenizer tokens = new StringTokenizer(text, ",=");
							while(tokens.hasMoreTokens()) {
								String key = tokens.nextToken();
								String value = null;
								if(tokens.hasMoreTokens()) {
									value = tokens.nextToken();
									if((key!=null)&&(value!=null)) {
										result.put(key, value);
										}
									}
							
								}
							}
						return result;
						}	

					private void processPartContent(Element contentNode, XQPart part, XPathContext context) throws XPathException {
						// first we need to determine if our part is raw or xml content.
						Controller controller = context.getController();

						// we prefer "Content-Type" as a header first.
						String contentType = part.getHeader().getValue("Content-Type");
						// An explicit Content-Type part header wins; otherwise the stylesheet
						// output method decides the type.
						if( contentType == null ) {
							try {
								contentType = outputMethodType(controller);
								} catch(TransformerException error ) {
									// leave the content type unset
									} 
								}
						// Absent or any value other than "true" (any case) means no declaration.
						boolean doXMLDeclaration = Boolean.valueOf(contentNode.getAttribute("include-xml-declaration")).booleanValue();
						
						// grab the first child element
						Node child = DOMUtils.getFirstChildElement(contentNode);
						// if there isn't one, then we grab the first text node instead.
						if( child == null ) {
							// With no child element, the first text node becomes the content and
							// defaults to text/plain.
							child = DOMUtils.getFirstTextChild(contentNode);
							// the text that matters becomes the text only node value
							if( child != null ) {
								if(contentType==null) {
									// content without elements, such as
									// <xq:content>Some text</xq:content>,
									// is returned as text and not as XML.
									contentType = TEXT_PLAIN_CONTENT_TYPE;
									}
								}
							}
						// process the child.
						String content = null;
						if( child != null ) {
							if( child.getNodeType() == Node.TEXT_NODE ) {
								content = child.getNodeValue();
								}
							else {
								String encoding = null;
								String version = null;
								// The encoding defaults to utf-8 and the version to 1.0 when the
								// stylesheet states neither.
								if ((encoding=getOutputProperty(controller, "encoding"))==null) {
									encoding = "utf-8";
								}
								
								if ((version=getOutputProperty(controller, "version"))==null) {
									version = "1.0";
								}
								content = serializeNode(child, encoding);
								if(doXMLDeclaration&&(!contentType.startsWith(TEXT_PLAIN_CONTENT_TYPE))) {
									// A declaration is only prepended when requested, when the
									// content type is not text/plain, and when the serializer did
									// not already emit one.
									if(!content.startsWith("<?xml version=\"")) {
										content = "<?xml version=\"" + version + "\" encoding=\"" + encoding + "\"?>\n" + content;
									}
								}
								
								// look for the xml declaration.
								final String xmlTarget = "\"?>";
								int offset = content.indexOf(xmlTarget);
								// Skips past the declaration's closing quote and "?>": for <?xml
								// version="1.0"?><a/> the index is 18, the offset 21, and "<a/>"
								// remains.
								offset = offset + xmlTarget.length();
								if (!doXMLDeclaration && content.startsWith("<?xml version=\"")) {									
									content = content.substring(offset);
								}								
							}
						}

						// set the content.
						part.setContent(content, contentType);	
					}

					
					private Expression 			m_content = null;
					private XQMessage		m_originalMessage = null;
					private XQServiceContext	m_serviceContext = null;
				}
	

			}
