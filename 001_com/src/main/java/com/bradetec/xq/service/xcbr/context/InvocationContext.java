/*
 * Declares the per-invocation view a service works through: after initialize binds it to a
 * platform service context and one incoming envelope, it gives access to the envelope's addressing
 * and outbox handling, the current process and step, typed parameter lookup, message parts
 * addressed by position or name, message properties, XML renderings, logging and a dump of its
 * state. Because it extends XQServiceContext, an instance can stand wherever the platform's
 * service context is expected. The constants at the end give reserved values for process id, step
 * name and part index.
 */
package com.bradetec.xq.service.xcbr.context;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.xcbr.xmlstream.XMLOutputStream;

public interface InvocationContext extends XQServiceContext
{
  /**
   * Binds the context to a service context and the envelope it will work on;
   * InvocationContextFactory's service-context create calls it with the next incoming envelope
   * right after construction.
   */
  public void initialize (XQServiceContext context, XQEnvelope xmsinEnvelope)
           throws XQServiceException;

  public void addAddressToIncoming (XQAddress address);

  public void addDefaultAddressesToIncoming();

  public void addIncomingToOutbox();

  public XQServiceContext getServiceContext()
           throws XQServiceException;

  public String getProcessID()
           throws XQServiceException;

  public String getProcessName()
           throws XQServiceException;

  public String getProcessStepName()
           throws XQServiceException;

  public boolean isInProcess()
           throws XQServiceException;

  public void endServiceCall()
           throws XQServiceException;

  public long getStartTime()
           throws XQServiceException;

  public String getParameter (String paramName)
           throws XQServiceException;

  public void pushPart( XQPart xqmsgPart )
         throws XQServiceException;

  public void movePart( int fromIndex, int toIndex )
         throws XQServiceException;

  public void movePart( String partName, int toIndex )
         throws XQServiceException;

  /**
   * These typed getters share their names and signatures with the ones in ParameterDefinitions,
   * which holds the declared parameters.
   */
  public boolean    getBooleanParameter(String name) throws XQServiceException;
  public String     getStringParameter (String name) throws XQServiceException;
  public long       getLongParameter   (String name) throws XQServiceException;
  public int        getIntParameter    (String name) throws XQServiceException;
  public boolean    isParameterDefined (String name) throws XQServiceException;

  public String toXML()
         throws XQServiceException;
         
  
  // part stuff
  public boolean isPartPresent( int index )
         throws XQServiceException;
           
  public boolean isPartPresent( String partName )
         throws XQServiceException;
     
  public boolean areAllPartsNamed( ) throws XQServiceException;
     
  public XQPart getPart(int index) throws XQServiceException;

  public XQPart getPart(String partName) throws XQServiceException;

  public boolean removePart(int index) throws XQServiceException;

  public boolean removePart(String partName) throws XQServiceException;

  public String getMessagePartAsString(int index)
          throws XQServiceException;

  public String getMessagePartAsString(String partName)
          throws XQServiceException;
     
  public String getMessagePartAsXML (int    index, boolean preserveCdata) 
          throws XQServiceException;      

  public String getMessagePartAsXML (String partName, boolean preserveCdata) 
          throws XQServiceException;

  public boolean isMessagePropertyDefined( String propertyName ) 
          throws XQServiceException;        
       
  public String getMessagePropertyValue( String propertyName ) 
          throws XQServiceException;        

  public String getMessagePropertyAsXML( String propertyName, boolean preserveCdata ) 
          throws XQServiceException;        

  /**
   * getXQMessageAsXML
   * 
   * @param numBytes  Integer - the amount of message data to include
   * 
   * @return String - the message rendered as XML
   * 
   * @throws XQServiceException 
   */
   public String getXQMessageAsXML ( int numBytes )        throws XQServiceException;
   
   public String getFileFromDS(String filename) throws XQServiceException;
  
   // logging
   public void log(int level, String msg)                   throws XQServiceException;
   
  /**
   * Writes the current state of this context to the given stream.
   * 
   * @param writer  XMLOutputStream - the writer to use
   * 
   * @throws XQServiceException 
   */
   public void writeOutCurrentState( XMLOutputStream writer ) throws XQServiceException;


  /**
   * Fields in an interface are implicitly public static final, so these values are constants even
   * though final is not written, and assigning to them does not compile.
   */
  public static String NO_PROCESS_ID           = "";
  public static String NO_STEP_NAME            = "";

  public static int    LAST_PART_INDEX         = -1;            // means the last part for pushpart and movePart
  /**
   * A negative sentinel kept apart from LAST_PART_INDEX, so the meanings "no index" and "the last
   * part" cannot be mistaken for each other.
   */
  public static int    UNDEFINED_PART_INDEX    = -99;
}
