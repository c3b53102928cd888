package com.bradetec.xq;

import javax.activation.DataHandler;

/**
 * The XQPart class encapsulates all of the state required to wrap 
 * a common MIME type into part.
 */
public interface XQPart extends XQCloneable
{

    /**
	 * Returns the headers for this XQPart.
     *
     * This operation is only supported on the inbound message.
     *
     * @return    headers for this XQpart.
     */
	 XQHeader getHeader();



    /**
	 * Returns the Content-ID for this XQPart.
     *
     * @return    content-ID for this XQpart.
     */
     String getContentId();

    /**
	 * Sets the Content-ID for this XQPart.
     *
     * @param contentId id for this XQPart
     */
     void setContentId(String contentId);

    /**
     * Sets the object representation of the content. Can only be called
	 * once per XQPart.
     *
     * @param contentObj  object representation of the content
     * @param mimeType mimeType of the object within this part.
	 *                    Must not be empty <code>""</code> or <code>null</code>
     */
    void setContent(Object contentObj, String mimeType);


    /**
     * Gets the object representation of the content of this part. If
	 * there is no content object, then getContent() will just get the
	 * content from the DataHandler.
     *
     * @return  object representation of the content
     */
     Object getContent();


     /**
      * Retrieves the mimetype of the content that this part wraps
      *
      * @return    mimetype of the content that this part wraps
      */
     String getContentType();


     /**
      * Returns the DataHandler which wraps the content. If the part was
	  * created with some specific content type, a string, a vector,
	  * or a document, the DataHandler may be null.  Call getContentType
	  * to distinguish this case and read these objects using getContent().
      *
      * @return  data handler that wraps the content and encoding inside this part
      */
     DataHandler getDataHandler();

     /**
      * Sets the DataHandler within this part
      *
      * @param dataHandler  DataHandler which wraps the content of this part.
      */
     void setDataHandler(DataHandler dataHandler);
}
