/*
 * Base for a piece of parsed template that covers source positions startPos through endPos, both
 * inclusive. After the whole fragment array exists, postParseAnalyze runs once for each fragment,
 * and processFragment then produces that fragment's output.
 */
package modelobjects.template;

import java.io.Serializable;

abstract class TemplateFragment implements Serializable
{
   protected int startPos;
   protected int endPos;

   TemplateFragment(int startPos, int endPos)
   {
      this.startPos = startPos;
      this.endPos = endPos;
   }


   void postParseAnalyze(char[] templateSource, 
                         TemplateFragment[] fragments,
                         int index)
   {
      // no op
   }


   abstract void processFragment(TemplateProcessor processor) throws TemplateException;

   boolean ignorePrecedingWhitespace() { return true; }
   int getStartPosition() { return startPos; }
   int getEndPosition() { return endPos; }
   void setStartPosition(int startPos) { this.startPos = startPos; }
   void setEndPosition(int endPos) { this.endPos = endPos; }
}
// end class TemplateFragment
