package com.bradetec.xq;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * An interface that provides access to an XQService message. 
 * XQService messages include primitive headers and one or more 
 * XQParts. Each XQPart may include zero or more headers and 
 * content within the DataHandler for that part.
 * 
 *  @see com.bradetec.xq.XQPart
 *  @see com.bradetec.xq.XQHeader
 */
public interface XQMessage extends XQCloneable
{

    /**
     * Checks for the validity of the header named <code>name</code> 
     * in this XQMessage.
     *
     * @param name  name of the header object to look up.
     *
     * @return true if there exists a header with this name; false otherwise
     *  
     * @throws XQMessageException If there is a problem reading headers 
	 * on the message.
     */
    boolean containsHeader(String name) throws XQMessageException;

    /**
     * Retrieves a java.util.Iterator object containing the names of 
     * the headers in this XQMessage.
     *
     * @return java.util.Iterator object containing the keys for 
     * all the headers within this message. If there are no 
     * headers, an empty iterator will be returned.
     *
     * @throws XQMessageException If there is a problem reading headers off 
	 * the message (such as lost connectivity to the XQ).
     */
    Iterator getHeaderNames() throws XQMessageException;

    /**
     * Retrieves the value associated with the given header name.
     *
     * @param key name associated with the header.
     *
     * @return object reference to header value. null if value has not been
     * set or there is no such value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers from the XQ. 
     */
    Object getHeaderValue(String key) throws XQMessageException;

    /**
     * Retrieves the boolean value associated with the given header name. 
     * Automatic type conversion should be performed for java primitive types 
     * that are not native XQ types. For example, if the header is set with 
	 * setIntHeader("test", 1) then getBooleanHeader("test") 
     * will return true.
     *
     * @param key name associated with the header.
     *
     * @return boolean headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    boolean getBooleanHeader(String key) throws XQMessageException;

    /**
     * Retrieves the byte value associated with the given header name.
     * Automatic type conversion should be performed for java primitive types 
     * that are not native XQ types.
     *
     * @param key name associated with the header.
     *
     * @return byte headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    byte getByteHeader(String key) throws XQMessageException;

    /**
     * Retrieves the integer value associated with the given header name. 
     * Automatic type conversion should be performed for java primitive types 
     * that are not native XQ types.
     *
     * @param key name associated with the header.
     *
     * @return int headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    int getIntHeader(String key) throws XQMessageException;

    /**
     * Retrieves the long value associated with the given header name.  
     * Automatic type conversion should be performed for java primitive types 
     * that are not native XQ types.
     *
     * @param key name associated with the header.
     *
     * @return long headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    long getLongHeader(String key) throws XQMessageException;

    /**
     * Retrieves the float value associated with the given header name.
     * Automatic type conversion should be performed for java primitive types 
     * that are not native XQ types.
     *
     * @param key name associated with the header.
     *
     * @return float headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    float getFloatHeader(String key) throws XQMessageException;

    /**
     * Retrieves the double value associated with the given header name. 
     * Automatic type conversion should be performed for java primitive types 
     * that are not native XQ types.
     *
     * @param key name associated with the header.
     *
     * @return double headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    double getDoubleHeader(String key) throws XQMessageException;

    /**
     * Retrieves the short value associated with the given header name. 
     * Automatic type conversion should be performed for java primitive types 
     * that are not native XQ types.
     *
     * @param key name associated with the header.
     *
     * @return short headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    short getShortHeader(String key) throws XQMessageException;

    /**
     * Retrieves the String value associated with the given header name. 
     * Automatic type conversion should be performed for java primitive types 
	 * and the Object type. For example, if the header is set with
	 * <code>setIntHeader("test", 1)</code>, then 
	 * <code>getStringHeader("test")</code> will return "1".
     *
     * @param key name associated with the header.
     *
     * @return String headers value.
     *
     * @throws XQMessageException If there is a problem while
	 * reading headers off the message.
     */
    String getStringHeader(String key) throws XQMessageException;

    /**
     * Sets the object value associated with the given header name.
     *
     * @param key   name associated with the header.  Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              Headers whose name does not exist will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header. The object
	 *              will be set to both the value and ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setHeaderValue(String key, Object value) throws XQMessageException;

    /**
     * Sets the boolean value associated with the given header name.
     *
     * @param key   name associated with the header. Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              If the name does not exist, the header will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header. The boolean value
	 *              will be set to both the value and ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setBooleanHeader(String key, boolean value) throws XQMessageException;

    /**
     * Sets the byte value associated with the give header name.
     *
     * @param key   name associated with the header. Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              If the name does not exist, the header will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header.
	 *              The byte value will be set to both the value and the ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setByteHeader(String key, byte value) throws XQMessageException;

    /**
     * Sets the double value associated with the given header name.
     *
     * @param key   name associated with the header.
     *
     * @param value value to be associated with the header. The double value
	 *              will be set to both value and the ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setDoubleHeader(String key, double value) throws XQMessageException;

    /**
     * Sets the float value associated with the given header name. 
     *
     * @param key   name associated with the header. Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              If the name does not exist, the header will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header. The float value
	 *              will be set to both the value and the ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setFloatHeader(String key, float value) throws XQMessageException;

    /**
     * Sets the integer value associated with the given header key. 
     *
     * @param key   name associated with the header. Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              If the name does not exist, the header will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header. The int value
	 *              will be set to both the value and the ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setIntHeader(String key, int value) throws XQMessageException;

    /**
     * Sets the long value associated with the given header name.
     *
     * @param key   name associated with the header. Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              If the name does not exist, the header will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header. The long value
	 *              will be set to both the value and the ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setLongHeader(String key, long value) throws XQMessageException;

    /**
     * Sets the String value associated with the given header name.
     *
     * @param key   name associated with the header. Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              If the name does not exist, the header will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header. The String value
	 *              will be set to both the value and the ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setStringHeader(String key, String value) throws XQMessageException;

    /**
     * Sets the short value associated with the given header name.
     *
     * @param key   name associated with the header. Names may be encoded in the format
	 *              <code>{namespace}localname</code> where <code>namespace</code> is optional.
	 *              If the name does not exist, the header will be automatically created.
	 *              Such header names must be valid java identifiers as modified
	 *              by the requirements of the <code>QName</code> namespace. 
     *
     * @param value value to be associated with the header. The short value
	 *              will be set to both the value and the ref of the XQParameterInfo. 
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setShortHeader(String key, short value) throws XQMessageException;

    /**
     * Sets the values in this map as headers of this XQMessage. Any existing
     * headers would be overwritten by the values in this map.
     * Note that the values in the map will only be set in the envelope.
     * Also, any key that does not exist in the envelope's header will be
     * automatically created. Such header keys must be valid java 
     * identifiers as modified by the requirements of the <code>QName</code> namespace. 
     *
     * @param props a Map containing values to be set as headers on this 
     * XQMessage object.
     *
     * @throws XQMessageException If there is a problem while 
	 * setting headers on the message.
     */
    void setHeaderValues(Map props) throws XQMessageException;

    /**
     * Removes the header associated with this key.
     *
     * @param name name associated with the header.
     *
     * @return value of the header after it has been removed. 
	 *               If the header was not found, return null. 
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while removing the header.
     */
    Object removeHeader(String name) throws XQMessageException;

 
    /**
     * get the number of parts associated with this envelope.
     */
    int getPartCount() throws XQMessageException;


    /**
     * returns the part associated with the integer index within this message.
     *
     * @param index integer index within the message 
     *
     * @return part starting from 0..(count-1). null if the index within the message is out
     * of range.
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    XQPart getPart(int index) throws XQMessageException;


    /**
     * returns the part with the specified name. When more than one part have the same name, only the first
     * part is returned.
     *
     * @param name name associated with the part under concern
     *
     * @return part with the associated name within the envelope message.
     *
     * @throws XQMessageException any exceptions that are generated
	 * while interacting with parts on this message.
     */
    XQPart getPart(String name) throws XQMessageException;


    /**
     * returns the dom contents of part associated with the index within the message.
     *
     * @param index integer index within the message
     * @param namespaceAware set to true to respect the xml namespace in 
	 * the document when performing operations on it 
     *
     * @return dom document object of the part within the envelope.
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    Document getPartAsDocument(int index, boolean namespaceAware)    throws XQMessageException;


    /**
     * returns the dom contents of part associated with the name within the message.
     * When more than one part have the same content ID name, only the first
     * part is returned.
     *
     * @param name   content ID name associated with the part of concern.
     * @param namespaceAware set to true to respect the xml namespace in 
	 * the document when performing operations on it 
     *
     * @return dom document object of the part within the envelope.
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    Document getPartAsDocument(String name, boolean namespaceAware)    throws XQMessageException;



    /**
     * Sets the part associated with the index within the XQMessage to document. Also, sets the
     * MIME type to text/xml and the encoding to UTF-8.
     *
     * @param index integer index of where the part must be placed.
     * @param doc dom document object to be associated with the part.
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    void setPartFromDocument(int index, Document doc)    throws XQMessageException;


    /**
     * Sets the part associated with the name within the XQMessage to document. If more than one
     * part have the same name, the first part is set with the document. Also, sets the
     * MIME type to text/xml and the encoding to UTF-8.
     *
     * @param name Content-ID of the part to be set
     * @param doc dom document object to be associated with the part.
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    void setPartFromDocument(String name, Document doc)    throws XQMessageException;


    /**
     * Factory method which constructs a part
     * (used in conjunction with addPart to append parts to the message's existing set of parts)
     * @param content object representation of the content inside this payload.
     * @param mimeType mime type of the content. (a similar case is required for the corresponding get method)
     */
    XQPart createPart(Object content, String mimeType) throws XQMessageException;


    /**
     * Factory method which constructs an empty part
     * (used in conjunction with addPart to append parts to the message's existing set of parts).
     *
     * The content-type defaults to application/octet-stream.
     *
     * To set the content for this part, call one of 
     * the set"type"Content methods on the part class.
     */
    XQPart createPart() throws XQMessageException;


    /**
     * Appends a part to the message set of parts. The part is first created
     * by first calling createPart.
     */
    void addPart(XQPart part) throws XQMessageException;


    /**
     * Inserts a part at a specific index in the set of parts contained by the message
     */
    void addPartAt(XQPart part, int index) throws XQMessageException;


    /**
     * Replaces a part contained by the message
     */
    void replacePart(XQPart part, int index) throws XQMessageException;


    /**
     * Replaces a part contained by the message which has the specified Content-ID value
     */
    void replacePart(XQPart part, String name) throws XQMessageException;


    /**
     * Removes the part associated with the integer index within this envelope message.
     *
     * @param index integer index within the message
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    void removePart(int index) throws XQMessageException;


    /**
     * Removes the part which has the specified Content-ID value.  When more two or
     * more parts have the same name, only the first part is removed.
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    void removePart(String contentID) throws XQMessageException;


    /**
     * Removes all of the parts in this messages
     *
     * @throws XQMessageException Any exceptions that are generated
	 * while interacting with parts on this message.
     */
    void removeAllParts() throws XQMessageException;


    /**
     * Returns true if the specified part exists in this XQMessage.
     *
     * @param contentID content ID name associated with the part under concern.
     *
     * @return boolean to indicate if the part exists in this XQMessage.
     */
	boolean doesPartExist(String contentID);



	/**
	 * Retrieves the address for this XQMessage that is used to direct replies from service invocation. 
	 * This responseTo header would typically have the address of an endpoint used in 
	 * a request-reply type operation. If current XQMessage is created new, retrieves
	 * its factory's reply-to address.
	 *
	 * @return an XQAddress object that represents the address to
	 * which the service replies should be directed.
	 *
	 */
	XQAddress getReplyTo() throws XQMessageException;





	/**
	 * Sets the corrlelation ID of this message. The correlationId of a message is exposed to
	 * a client that matches responses to a specific request even 
	 * though it communicates asynchronously with the service endpoint.
	 * This header is meant to provide the calling client with a tag to match responses with requests. 
	 *
	 * @param correlationId the correlation ID of this message
	 * 
	 */
	void setCorrelationId(String correlationId) throws  XQMessageException;


	/**
	 * Returns the corrlelation ID of this message. The correlationId of a message is exposed to
	 * a client that matches responses to a specific request even 
	 * though it communicates asynchronously with the service endpoint.
	 * This header is meant to provide the calling client with a tag to match responses with requests. 
	 *
	 * @return the correlation ID of this message
	 *
	 */
	String getCorrelationId() throws  XQMessageException;





	/**
	 * Sets the address for this XQMessage that is used to direct replies from service invocation. 
	 * This responseTo header would typically have the address of an endpoint used in 
	 * a request-reply type operation.
	 * 
	 * @param replyTo an address object that represents the address to
	 * which the service replies should be directed. 
	 *
	 */
	void setReplyTo(XQAddress replyTo) throws  XQMessageException;

    
}
