/*
 * Collects processing instructions and prints them through a stream, with a document header tag
 * first and the added instructions after it in the order they were added.
 */
package com.bradetec.xq.service.xcbr.xmlstream;

import java.util.Vector;

public class XMLProcessingInstructions implements OutputXML
{
   /**
    * The header tag is created with the object, so print writes it even when no instruction was
    * added.
    */
   XMLTag                       _initialInstruction         = new XMLDocumentHeaderTag();
   Vector                       _instructions;


   public XMLProcessingInstructions ()
      throws XMLInvalidAttributeNameException,
         XMLInvalidAttributeValueException,
         XMLDuplicateAttributeException
   {
   }


   /**
    * The instruction list is created on the first add, so print skips it while it is still null.
    */
   public void add(String instruction)
   {
      getInstructions().add(new XMLProcessingInstructionTag(instruction));
   } // add ()

   public void print (XMLOutputStream stream)
   {
      if (_initialInstruction != null)
      {
         _initialInstruction.print(stream);
      } // if

      if (_instructions != null)
      {
         for (int i=0; i < _instructions.size(); i++)
         {
            XMLTag xmlTag = (XMLTag)_instructions.elementAt(i);
            xmlTag.print(stream);
         } // for
      } // if
   } // print ()




   private Vector getInstructions ()
   {
      if (_instructions == null)
      {
         _instructions = new Vector();
      } // if

      return _instructions;
   } // getInstructions ()
} // XMLProcessingInstructions
