/*
 * Recognizes <SUBST ...> tags in both the self-closing and the paired form and builds
 * SubstFragment objects from them. extractFragment finds the tag's '>' and has collectTagInfo read
 * the VALUE attribute into the exprString and expression fields. For the paired form it then scans
 * forward for </SUBST> and takes the text in between as the default value. The fields are scratch
 * state reset for every tag, and the fragment's end position covers the closing tag when one is
 * found.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

/*
  <SUBST VALUE="expr">default_value</SUBST>
  <SUBST VALUE="expr"/>
*/
class SubstTagParser extends TagParser
{
   static final String tagStart = "<SUBST";
   static final int tagStartLength = tagStart.length();
                     
   private String exprString;
   private Expression expression;
   private String defaultValue;
        

   TemplateFragment extractFragment(TemplateParser parser, int pos)
   {
      char[] templateSource = parser.getTemplateSource();
      int srcLen = templateSource.length;

      if (tagNameMatches(templateSource, pos, srcLen, "SUBST", "subst"))
      {
         int posAfterTag = tagEndPos(pos + tagStartLength,
                                     templateSource, srcLen);
	      
         if (posAfterTag == -1)
         {
            System.err.println("unterminated <SUBST> tag on line " + 
                               TemplateParser.lineNumber(templateSource, pos));
            return null;
         }

         // For <SUBST VALUE="x"/> the '/' sits just before the '>', so passing posAfterTag - 1
         // keeps it out of the attribute text.
         boolean isSlashSubstTag = (templateSource[posAfterTag - 1] == '/');
         if (isSlashSubstTag)
            collectTagInfo(parser, templateSource, pos,
                           posAfterTag - 1);
         else
            collectTagInfo(parser, templateSource, pos,
                           posAfterTag);

         // Now we search for a matching </SUBST> tag
         if (!isSlashSubstTag)
         {
            // Each '<' is tested in turn, so other tags in between, such as an <IF>, are passed
            // over and become part of the default text.
            int nextPos = nextTagPos(posAfterTag + 1, templateSource, templateSource.length);
            while (nextPos != -1)
            {
               if (isEndSubstTag(templateSource, nextPos))
                  break;
               nextPos = nextTagPos(nextPos + 1, templateSource, templateSource.length);
            }

            // Without a closing tag the default stays null and the fragment ends at the opening
            // tag's '>'.
            if (nextPos == -1)
            {
               System.err.println("No matching </SUBST> tag for <SUBST> tag on line " +
                                  TemplateParser.lineNumber(templateSource, pos));
            }
            else
            {
               // Example: for '<SUBST VALUE="n">none</SUBST>' at position 0, posAfterTag is 16 and
               // the end tag's '<' is at 21, so the default is 'none' (positions 17..20) and the
               // fragment then ends at the final '>' at 28. This must come after collectTagInfo,
               // which clears defaultValue.
               defaultValue = new String(templateSource, posAfterTag + 1, nextPos - (posAfterTag + 1));
               posAfterTag = tagEndPos(nextPos + 1, templateSource, templateSource.length);
            }
         }

	      
         return new SubstFragment(pos, posAfterTag, 
                                  exprString, expression, 
                                  defaultValue);
      }

      return null; // this tag is not a <SUBST> tag
   }



   private void collectTagInfo(TemplateParser parser, char[] templateSource, int localTagStartPos, 
                               int posAfterTag)
   {
      exprString = null;
      expression = null;
      // Cleared here too, so a self-closing tag that follows a paired one gets no stale default.
      defaultValue = null;
	
      int start = localTagStartPos + tagStartLength;
      int end = posAfterTag;
      String attrString = new String(templateSource, start, end - start);
      TagAttribute[] attrs = collectAttributes(attrString, templateSource, localTagStartPos);


      final int nAttrs = attrs.length;
      for (int i = 0; i < nAttrs; ++i)
      {
         String name = attrs[i].getAttrName();
         String value = attrs[i].getAttrValue();

         // Only an unnamed value or VALUE, in any case, is accepted; the last accepted one becomes
         // the expression text.
         if (!name.equals("") && !name.equalsIgnoreCase("value"))
         {
            System.err.println("Unrecognized <SUBST> attibute: " + name + " on line " +
                               TemplateParser.lineNumber(templateSource, localTagStartPos));
         }
         else
         {
            // Allow the built-in top-level-id to be mapped to
            // something else.
            if (value.equals(parser.getTopLevelId()))
               value = TemplateProcessor.TOP_LEVEL_OBJ_ID;

            exprString = value;
         }
      }
	   
      if (exprString == null)
      {
         System.err.println("Missing VALUE attribute in <SUBST> tag at " + 
                            TemplateParser.lineNumber(templateSource, localTagStartPos));
         exprString = "\"???\"";
      }
      else
      {
         try { expression = parser.getExpressionParser().parse(exprString); }
         catch (Exception ex)
         {
            System.err.println("Syntax error in <SUBST> expression: '" + exprString +
                               "' on line " + TemplateParser.lineNumber(templateSource, localTagStartPos));
         }
      }

      // A missing or unparsable expression falls back to the quoted placeholder, so evaluation
      // still has something to run.
      if (expression == null)
      {
         expression = parser.getExpressionParser().parse("\"???\"");
      }
	      
   }



   
   private boolean isEndSubstTag(char[] templateSource, int tagStartPos)
   {
      // The tag name must be exactly '/SUBST' (in either case), not
      // just the prefix of a longer name.
      return tagNameMatches(templateSource, tagStartPos, templateSource.length,
                            "/SUBST", "/subst");
   }


   
}
// end class SubstTagParser
