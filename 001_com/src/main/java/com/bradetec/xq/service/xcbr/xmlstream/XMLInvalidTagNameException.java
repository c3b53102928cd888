package com.bradetec.xq.service.xcbr.xmlstream;

public class XMLInvalidTagNameException extends XMLException {

   private String _invalidValue;

   public XMLInvalidTagNameException() {
   }

   public XMLInvalidTagNameException(String invalidValue) {
      if (invalidValue != null) {
         _invalidValue = new String(invalidValue);
      }
   }


   /** Convert to human-readable string.
    *  @return The class name, followed by the invalid tag name if known.
    */
   public String toString() {
      // For value "a b", this gives the class name followed by " Invalid Tag Name a b". With no
      // value, it gives only the class name.
      String watermark = null;
      watermark = this.getClass().getName();
      if (_invalidValue != null) {
          watermark = this.getClass().getName();
          watermark = watermark.concat(" Invalid Tag Name " + _invalidValue);
      }
      return watermark;
   }
}
