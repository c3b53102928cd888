package modelobjects.template;

import modelobjects.expr.EvaluationResult;
import modelobjects.expr.Expression;

/**
 * Fragment for an <IF TEST="expr"> tag. A false test makes the processor jump past the block. A
 * true test lets processing run on into the block. The matching indexes are filled in by
 * postParseAnalyze.
 */
class StartIfFragment extends TemplateFragment
{
   private String exprString;
   private Expression expression;  // expression to eval and obtain boolean result
   private int endFragIndex;       // index of fragment containing matching </IF> tag
   private int elseFragIndex;      // index of fragment containing matching <ELSE> tag


   StartIfFragment(int startPos, int endPos, 
                   String exprString, Expression expression)
   {
      super(startPos, endPos);
      this.exprString = exprString;
      this.expression = expression;
      // -1 means no match has been found yet; the hasMatching methods test for >= 0.
      this.endFragIndex = -1;
      this.elseFragIndex = -1;
   }



   int getEndFragIndex() { return endFragIndex; }

   void setEndFragIndex(int endFragIndex) { this.endFragIndex = endFragIndex; }

   boolean hasMatchingEndTag() { return (endFragIndex >= 0); }




   int getElseFragIndex() { return elseFragIndex; }

   void setElseFragIndex(int elseFragIndex) { this.elseFragIndex = elseFragIndex; }

   boolean hasMatchingElseTag() { return (elseFragIndex >= 0); }

   


   void processFragment(TemplateProcessor processor) throws TemplateException
   {
      EvaluationResult result 
         = expression.evaluate(processor, processor.getPostEvalConverter(), 
                               Expression.SCRIPT_EVAL);

      // An evaluation error is reported, but processing still goes on with whatever value came
      // back.
      if (result.getException() != null)
      {
         String s = "expr = '" + expression.toString() + "'";
         processor.reportError(this, result.getException(), s);
      }

      Object obj = result.getValue();
      
      // Only null and Boolean.FALSE count as false. Any other value, such as an empty string or 0,
      // includes the block.
      boolean includedBlock = 
         ((obj != null) && !obj.equals(Boolean.FALSE));

      if (!includedBlock)
      {
         // On a false test, processing jumps to the fragment just after <ELSE>, so the else branch
         // runs, or else just after </IF>. If neither was matched, the index is left unchanged.
         if (hasMatchingElseTag())
            processor.setCurrentFragmentIndex(getElseFragIndex() + 1);
         else if (hasMatchingEndTag())
            processor.setCurrentFragmentIndex(getEndFragIndex() + 1);
      }
   }

   
   
   public String toString()
   {
      StringBuffer sb = new StringBuffer("<IF");

      sb.append(" [" + startPos + ".." + endPos + "]");

      sb.append(" TEST=");
      sb.append("'"); sb.append(expression);
      sb.append("'");

      sb.append(">");

      return sb.toString();
   }



   /*
     Once the list of fragments has been created, we have to post-process the
     list.  One thing we must do is match up the <IF> fragments with their
     corresponding </IF> and <ELSE> fragments.
   */  
   void postParseAnalyze(char[] templateSource, 
                         TemplateFragment[] fragments,
                         int index)
   {
      int nFragments = fragments.length;

      // Scanning starts at this fragment's own index, so this <IF> raises the level to 1. Nested
      // <IF>s raise it further.
      int nestingLevel = 0;
      for (int i = index; i < nFragments; ++i)
      {
         TemplateFragment fragment = fragments[i];

         if (fragment instanceof StartIfFragment)
            ++nestingLevel;

         // only an <ELSE> at our own nesting level belongs to this <IF>
         if ((fragment instanceof ElseFragment) && (nestingLevel == 1))
         {
            ElseFragment elseFragment = (ElseFragment)fragment;
            // If several <ELSE> tags sit at this level, the last one before </IF> is kept.
            this.setElseFragIndex(i);
         }

         if (fragment instanceof EndIfFragment)
         {
            // Each </IF> closes the innermost open <IF>, so level 0 marks this tag's partner.
            --nestingLevel;
            if (nestingLevel == 0)  // we've reached the closing </IF> that matches our opening <IF>
            {
               if (this.hasMatchingElseTag())
               {
                  // tell the matching <ELSE> where its block ends
                  ElseFragment elseFragment =
                     (ElseFragment)fragments[this.getElseFragIndex()];
                  elseFragment.setEndFragIndex(i);
               }

               this.setEndFragIndex(i);
               return;
            }
         }
      }

      // if we get here, we didn't find the <IF> fragment's end
      System.err.println("Warning: missing </IF> tag for <IF...> tag on line " +
                         TemplateParser.lineNumber(templateSource, startPos));
   }



}
// end class StartIfFragment
