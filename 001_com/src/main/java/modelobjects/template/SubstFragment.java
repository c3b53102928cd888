/*
 * Writes the value of one expression into the output, or the tag's default text when the value is
 * null. SubstTagParser builds the fragment, and the TemplateProcessor runs it through
 * processFragment.
 */
package modelobjects.template;

import modelobjects.expr.EvaluationResult;
import modelobjects.expr.Expression;

class SubstFragment extends TemplateFragment
{
   private String exprString;
   private Expression expression;
   private String defaultValue;

   SubstFragment(int startPos, int endPos, 
                 String exprString, Expression expression,
                 String defaultValue)
   {
      super(startPos, endPos);
      this.exprString = exprString;
      this.expression = expression;
      this.defaultValue = defaultValue;
   }




   /**
    * Returning false keeps whitespace before a substitution: the parser makes no separate
    * trailing-whitespace fragment for the literal in front of it.
    */
   boolean ignorePrecedingWhitespace() { return false; }



   void processFragment(TemplateProcessor processor) throws TemplateException
   {
      EvaluationResult result 
         = expression.evaluate(processor, processor.getPostEvalConverter(), 
                               Expression.SCRIPT_EVAL);

      if (result.getException() != null)
      {
         String s = "expr = '" + expression.toString() + "'";

         processor.reportError(this, result.getException(), s);
      }

      // A non-null value is written through its toString; with a null value and no default,
      // nothing is written.
      Object obj = result.getValue();
      if (obj != null)
         processor.writeString(obj.toString());
      else if (defaultValue != null)
         processor.writeString(defaultValue);
   }




   public String toString()
   {
      StringBuffer sb = new StringBuffer("<SUBST");
      sb.append(" [" + startPos + ".." + endPos + "] ");

      sb.append("'"); sb.append(expression); sb.append("'");
      sb.append(">");

      if (defaultValue != null)
         sb.append(defaultValue);

      sb.append("</SUBST>");
   
      return sb.toString();
   }
   
}
// end class SubstFragment
