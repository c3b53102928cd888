/*
 * Recognizes an <IF ...> tag at a given '<' and turns it into a StartIfFragment holding the TEST
 * expression. extractFragment checks the tag name and finds the closing '>'. collectTagInfo then
 * tokenizes the attributes, picks the expression text and parses it. Its results come back through
 * the exprString and expression fields, which are overwritten for each tag, so one parser object
 * can serve every tag in a template.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class StartIfTagParser extends TagParser
{
   static final String tagStart = "<IF";
   static final int tagStartLength = tagStart.length();
                     
   private String exprString;
   private Expression expression;
        

   TemplateFragment extractFragment(TemplateParser parser, int pos)
   {
      // The tag name must be exactly 'IF' (in either case), not just
      // the prefix of a longer name.
      char[] templateSource = parser.getTemplateSource();
      int srcLen = templateSource.length;
      
      // Each letter may be in either case, so <If> matches too, while a longer name such as <IFX
      // is rejected.
      if (tagNameMatches(templateSource, pos, srcLen, "IF", "if"))
      {
         int posAfterTag = tagEndPos(pos + tagStartLength,
                                     templateSource, srcLen);

         collectTagInfo(parser, templateSource, pos, 
                        posAfterTag);
	      
         return new StartIfFragment(pos, posAfterTag, exprString, expression);
      }

      return null; // this tag is not an <IF> tag
   }


	
   
   private void collectTagInfo(TemplateParser parser,
				                   char[] templateSource,
				                   int tagStartPos, int posAfterTag)
   {
      // Reset so that values from an earlier tag never carry over into this one.
      exprString = null;
      expression = null;
	
      int start = tagStartPos + tagStartLength;
      int end = posAfterTag;
      // For <IF TEST="a.b"> this is ' TEST="a.b"', the text between the tag name and the '>'.
      String attrString = new String(templateSource, start, end - start);
      TagAttribute[] attrs = collectAttributes(attrString, templateSource, tagStartPos);

      final int nAttrs = attrs.length;
      for (int i = 0; i < nAttrs; ++i)
      {
         String name = attrs[i].getAttrName();
         String value = attrs[i].getAttrValue();

         // A bare value with no name is taken as the test as well; when several are accepted, the
         // last one wins.
         if (!name.equals("") && !name.equalsIgnoreCase("test"))
         {
            System.err.println("Unrecognized <IF> tag attibute: " + name + " on line " +
                               TemplateParser.lineNumber(templateSource, tagStartPos));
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
         System.err.println("Missing TEST attribute in <IF> tag at " + 
                            TemplateParser.lineNumber(templateSource, tagStartPos));
         exprString = "\"???\"";
      }
      else
      {
         try { expression = parser.getExpressionParser().parse(exprString); }
         catch (Exception ex)
         {
            System.err.println("Syntax error in <IF> expression: '" + exprString +
                               "' on line " + TemplateParser.lineNumber(templateSource, tagStartPos));
         }
      }

      // A missing or unparsable test falls back to the quoted placeholder, so the fragment always
      // has an expression to evaluate.
      if (expression == null)
      {
         expression = parser.getExpressionParser().parse("\"???\"");
      }
	      
   }

   
}
// end class StartIfTagParser
