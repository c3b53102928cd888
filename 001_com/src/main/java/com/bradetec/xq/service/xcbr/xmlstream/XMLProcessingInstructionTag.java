/*
 * Represents a processing instruction as a tag that writes itself through the stream's addPI,
 * passing its name and any attributes.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLProcessingInstructionTag extends XMLTag
{
   protected static String XML_PROCESSING_INSTRUCTION              = "?" ;
   protected static String XML_PROCESSING_INSTRUCTION_START        = "<?" ;
   /**
    * The output stream writes the start marker with the name, and adds this end marker only when
    * the next call closes the instruction.
    */
   protected static String XML_PROCESSING_INSTRUCTION_END          = "?>" ;

   public XMLProcessingInstructionTag (String name)
   {
      super (name);
   } // XMLProcessingInstructionTag ()




   public void print(XMLOutputStream stream)
   {
      try
      {
         // Any exception from addPI is caught and dropped, so print itself throws nothing.
         stream.addPI (_name, _attributes);
      } // try
      catch (Exception e)
      {
      } // catch
   } // print ()




   protected boolean isEmptyTag ()
   {
      return false;
   } // isEmptyTag ()
} // XMLProcessingInstructionTag
