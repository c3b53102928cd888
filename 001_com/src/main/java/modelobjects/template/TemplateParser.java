package modelobjects.template;

import java.util.Vector;

import modelobjects.expr.ExprParser;

/**
 *  Parses a text template into a list of fragments: literal text
 *  and the tags known to the configured tag parsers.
 */
public class TemplateParser
{
   public static final String DEFAULT_TOP_LEVEL_ID = "TOP_LEVEL";


   private char[] templateSource;
   private TagParser[] tagParsers;
   private String topLevelId;
   
   private ExprParser exprParser;


   TemplateParser(char[] templateSource, TagParser[] tagParsers)
   {
      this(templateSource, tagParsers, DEFAULT_TOP_LEVEL_ID);
   }


   TemplateParser(char[] templateSource, TagParser[] tagParsers,
                  String topLevelId)
   {
      this.templateSource = templateSource;
      this.tagParsers = tagParsers;
      this.topLevelId = topLevelId;

      exprParser = new ExprParser();
      // Property names default to case-insensitive; defaultParseTemplateSource overrides this with
      // its argument.
      exprParser.setPropertyNamesAreCaseSensitive(false);
   }
   


   



   public ExprParser getExpressionParser() { return exprParser; }


   public static TemplateFragment[] defaultParseTemplateSource(char[] templateSource)
   {
      return defaultParseTemplateSource(templateSource, null, false);
   }
   


   
   public static TemplateFragment[] defaultParseTemplateSource(char[] templateSource,
                                                               Class[] externalFuncClasses,
                                                               boolean propertyNamesAreCaseSensitive)
   {
      // Order matters: for each '<', the first parser that returns a fragment wins.
      TagParser[] tagParsers =
         new TagParser[]
         {
            new SubstTagParser(),
            new ShortSubstTagParser(),
            new VariableTagParser(),
            new StartIfTagParser(),
            new ElseTagParser(), 
            new EndIfTagParser(),
            new StartForeachTagParser(),
            new EndForeachTagParser(),
         };

      TemplateParser parser =
         new TemplateParser(templateSource, tagParsers);

      parser.exprParser.setPropertyNamesAreCaseSensitive(propertyNamesAreCaseSensitive);
      for (int i = 0; null != externalFuncClasses && i < externalFuncClasses.length; i++)
      {
         parser.exprParser.addImportedClass(externalFuncClasses[i]);
      }

      return parser.parse();
   }


   
	public TemplateFragment[] parse()
   {
      char[] src = templateSource;
      int srcLen = templateSource.length;

      Vector fragments = new Vector();


      // The first source position not yet covered by a fragment. Since positions are inclusive,
      // the next literal starts here.
      int currentLastFragEndPos = 0;
      
      while (true)
      {
         TemplateFragment frag = 
            getNextFragment(currentLastFragEndPos, src, srcLen);

         
         
         if (frag != null)
         {
            // First, add an implicit literal fragment -- this is the unmatched stuff
            int fragStartPos = frag.getStartPosition();
            int fragEndPos = frag.getEndPosition();
            // For a previous fragment ending at 9, this value is 10. A tag at 15 then gets a
            // literal covering 10..14 in front of it.
            if (fragStartPos > currentLastFragEndPos)
            {
               LiteralFragment litFrag =
                  new LiteralFragment(currentLastFragEndPos,
                                      fragStartPos - 1);
               fragments.addElement(litFrag);
               // The whitespace fragment is added after its literal and before the tag.
               if (frag.ignorePrecedingWhitespace())
               {
                  TemplateFragment ignoredLiteralTrailing =
                     litFrag.makeIgnoredTrailingWhitespaceFragment(src);
                  if (ignoredLiteralTrailing != null)
                     fragments.addElement(ignoredLiteralTrailing);
               }
            }
               
            fragments.addElement(frag);
            currentLastFragEndPos = fragEndPos + 1;
         }
         else // done
         {
            // Text after the last tag still becomes a literal, covering up to srcLen - 1.
            if (currentLastFragEndPos < srcLen)
            {
               // We still need to add a literal node, based on the remaining src
               LiteralFragment litFrag = 
                  new LiteralFragment(currentLastFragEndPos, srcLen - 1);
               fragments.addElement(litFrag);
            }
               
            break;
         }
      }// end while



      // create the array of fragments
      int nFragments = fragments.size();
      TemplateFragment[] frags = new TemplateFragment[nFragments];
      fragments.copyInto(frags);

      // Now the fragments need to examined again -- each could have
      // work to do to adjust their metadata (like match up <IF> with
      // </IF> with <ELSE>).


      for (int i = 0; i < nFragments; ++i)
      {
         frags[i].postParseAnalyze(src, frags, i);
      }



      return frags;
   }

   
	public String getTopLevelId() { return topLevelId; }


   
	public char[] getTemplateSource() { return templateSource; }


   
	/**
	 * Line numbers are 1-based, counting '\n' before pos. A pos past the end is clamped. In
	 * "a\nb", pos 2 is line 2.
	 */
	public static int lineNumber(char[] templateSource, int pos)
   {
      int line = 1;
      int endIndex = Math.min(templateSource.length, pos);
      for (int i = 0; i < endIndex; ++i)
      {
         if (templateSource[i] == '\n')
            ++line;
      }

      return line;
   }




   /*
     Find the next tag that the parser knows about.  If none is found,
     returns null.
   */
   private TemplateFragment getNextFragment(int currFragPos, 
                                            char[] srcTxt, int srcLen)
   {
      TagParser[] parsers = tagParsers;
      int nParsers = parsers.length;

      // A '<' that no parser accepts is left as literal text, and the search resumes at the next
      // '<'.
      int nextTagPos = nextTagPos(currFragPos, srcTxt, srcLen);
      
      while (nextTagPos != -1)
      {
         for (int i = 0; i < nParsers; ++i)
         {
            try
            {
               TemplateFragment frag = parsers[i].extractFragment(this, nextTagPos);
               if (frag != null)
                  return frag;
            }
            catch (RuntimeException ex)
            {
               // A failing tag parser must not stop the whole parse:
               // report it and go on with the next tag.
               System.err.println("***************************************************");
               System.err.println("ERROR parsing tag on line " + TemplateParser.lineNumber(srcTxt, nextTagPos) + ": " + ex);
               // The break skips the remaining parsers for this '<', so the failing tag ends up as
               // literal text.
               break;
            }

         }

         nextTagPos = nextTagPos(nextTagPos + 1, srcTxt, srcLen);
      }
         
      // If we reached the end of the source text, we might not find
      // any more templates, but that does not mean we are done.  If
      // the last bit of the file has non-tag or expr stuff, it needs
      // to be handled as a literal

      return null;
   }




   /*
     Find the next '<' and return its position.

     If no more tags are found, return -1
   */
   private static int nextTagPos(int startPos, char[] source, int srcLen)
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



   
}
// end class TemplateParser
