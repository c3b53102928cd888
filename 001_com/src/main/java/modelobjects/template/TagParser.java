/*
 * Base for the tag parsers, with the scanning helpers they share over the template's char array. A
 * subclass's extractFragment is given the position of a '<' and returns a fragment, or null when
 * the tag is not its own. It uses tagNameMatches to check the name, tagEndPos to find the closing
 * '>', and collectAttributes to split the text in between into name/value pairs.
 */
package modelobjects.template;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Vector;

abstract class TagParser
{
   private static final char SINGLE_QUOTE = '\'';
   private static final char DOUBLE_QUOTE = '"';

   /**
    * Returns null when the tag at pos is not one this parser handles, so the caller can try the
    * next parser.
    */
   abstract TemplateFragment extractFragment(TemplateParser parser, 
                                             int pos);







   /**
    * One parsed attribute; the name is the empty string when a value stood alone without 'name='.
    */
   static class TagAttribute
   {
      private String attrName;
      private String attrValue;

      TagAttribute(String attrName, String attrValue)
      {
         this.attrName = attrName;
         this.attrValue = attrValue;
      }


      String getAttrName() { return attrName; }

      String getAttrValue() { return attrValue; }

   }
   // end nested class TagAttribute



   
   /*
     tagStart is the position to start scanning from
     source is the template source
     sourceLength is the length of the template source
     return a pointer to the '>' char which ends the tag, or -1
   */
   static int tagEndPos(int tagStart, char[] source, int sourceLength)
   {
      int i = tagStart;
      int quoteMode = 0;
      char quoteChar = DOUBLE_QUOTE;
	
      // Example: scanning ' TEST="a>b">' skips the first '>' because it is inside quotes and
      // returns the index of the last one. A quote closes only on the same character that opened
      // it, and a backslash skips the next character only inside quotes.
      while (i < sourceLength)
      {
         switch (source[i])
         {
            case '>':
               if (quoteMode == 0)
                  return i;
               break;
		
            case SINGLE_QUOTE: case DOUBLE_QUOTE:
               if (quoteMode == 0)
               {
                  quoteMode = 1;
                  quoteChar = source[i];
               }
               else if (source[i] == quoteChar)
                  quoteMode = 0;
               break;
		
            case '\\':		//ignore the next char
               if (quoteMode != 0)
                  ++i;
               break;
         }
         // end switch

         ++i;
      }
      // end while

      return -1;  // tag end not found
   }




   /**
    * Returns the index of the first '<' at or after startPos, or -1; it does not check that a tag
    * name follows.
    */
   static int nextTagPos(int startPos, char[] source, int srcLen)
   {
      int i = startPos;

      while (i < srcLen)
      {
         if (source[i] == '<')
            return i;
         ++i;
      }

      return -1;  // no more tags found
   }




   boolean tagNameMatches(char[] templateSource, int tagStartPos, int srcLen,
                          String upperName, String lowerName)
   {
      int pos = tagStartPos + 1;   // skip the '<'
      int i = 0;
      int tagNameLength = upperName.length();
      // Mixed case such as 'If' passes, but the name must then be followed by a character that is
      // neither letter nor digit: '<IF ' matches, '<IFX' does not, and a name at the very end of
      // the source never matches.
      while ((i < tagNameLength) && (pos < srcLen))
      {
         char ch = templateSource[pos];
         if ((ch != upperName.charAt(i)) && 
             (ch != lowerName.charAt(i)))
            return false;
         ++pos; ++i;
      }

      // If the next char is a letter or a digit, it means that the
      // tag name is just a "prefix" of the tag name we are searching
      // for
      return (pos < srcLen) &&
         !Character.isLetterOrDigit(templateSource[pos]);
   }


                             




   /*
     Collect the attributes into an array and return it
   */
   TagAttribute[] collectAttributes(String attrString,
                                    char[] templateSource, int tagStartPos)
   {
      StreamTokenizer stok =
         new StreamTokenizer(new StringReader(attrString));
      // resetSyntax drops the default number and comment handling, so only the classes set below
      // apply and any other character, such as '=' or '/', comes back as a single-character token.
      stok.resetSyntax();
      stok.eolIsSignificant(false);
      stok.whitespaceChars(' ' ,' ');
      stok.whitespaceChars('\t' ,'\t');
      stok.whitespaceChars('\n' ,'\n');
      stok.whitespaceChars('\r' ,'\r');
      stok.wordChars('a' ,'z');
      stok.wordChars('A' ,'Z');
      stok.wordChars('0' ,'9');
      stok.wordChars('_' ,'_');
      stok.quoteChar('"');
      stok.quoteChar('\'');
      stok.wordChars('.' ,'.');
      stok.wordChars('-' ,'-');
	
      Vector attrs = new Vector(4);


      boolean error = false;
      int tokenType = 0;
      while (tokenType != stok.TT_EOF)
      {
         String name = "";
         String value = null;

         try
         {	
            tokenType = stok.nextToken();
            if (tokenType == stok.TT_EOF)
               break;

            // A word or quoted string followed by '=' is a name, and the next word or string is
            // its value; otherwise it is a bare value and the lookahead token is pushed back.
            // Example: 'TEST="a" b' yields (TEST, a) and ("", b).
            if ((tokenType == stok.TT_WORD) || 
                (tokenType == SINGLE_QUOTE) || (tokenType == DOUBLE_QUOTE))
            {
               value = stok.sval;
               tokenType = stok.nextToken();

               if (tokenType == '=')
               {
                  name = value;
                  tokenType = stok.nextToken();

                  if ((tokenType == stok.TT_WORD) || 
                      (tokenType == SINGLE_QUOTE) || (tokenType == DOUBLE_QUOTE))
                     value = stok.sval;
                  else
                  {
                     // The name with no usable value is dropped, and the token read in its place
                     // is not looked at again; the error is reported once after the loop.
                     error = true;
                     continue;
                  }
               }
               else
               {
                  stok.pushBack();
               }
            }
            else
            {
               error = true;
               continue;
            }
         }
         catch(IOException ex)
         {
            continue;
         }
	      
         attrs.addElement(new TagAttribute(name, value));
      }// end while


      if (error)
      {
         System.err.println("Error parsing attributes in '" + attrString + 
                            "' on line " + TemplateParser.lineNumber(templateSource, tagStartPos));
      }


      TagAttribute[] ret = new TagAttribute[attrs.size()];
      attrs.copyInto(ret);
      return ret;
   }
   
}
// end class TagParser
