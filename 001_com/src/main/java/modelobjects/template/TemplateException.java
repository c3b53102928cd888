/*
 * Checked exception that processFragment may throw during template processing.
 */
package modelobjects.template;

public class TemplateException extends Exception
{
   public TemplateException() { super(); }

   public TemplateException(String s) { super(s); }
      
   
}
// end class TemplateException
