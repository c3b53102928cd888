package modelobjects.template;

import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import modelobjects.expr.PostEvalConverter;
import modelobjects.util.ObjectWrapper;
import modelobjects.util.PropertiesAccess;

/**
 * Runs a parsed template against one replacement data object and writes the expansion to a
 * PrintWriter. It is also the property source that expressions evaluate against, so template
 * variables shadow properties of the replacement data.
 */
public class TemplateProcessor implements PropertiesAccess, ObjectWrapper
{
    /**
     * Matched with equalsIgnoreCase in getProperty, so any casing of this name yields the
     * replacement data object itself, and the distinct String instance plays no part in the
     * lookup.
     */
    public final static String TOP_LEVEL_OBJ_ID = new String("TOP_LEVEL");

    /**
     * Static, so it is shared by every processor. It decides whether reportError prints a full
     * stack trace or only the exception text.
     */
    static boolean stackTraceOnErrorEnabled = true;

    char[] templateSource;
    TemplateFragment[] parsedTemplate;
    String sourceFileName;

    // For implementing conditionals (IF, BLOCK) we need the ability to
    // skip template parse tree elements. This is accomplished
    // by incrementing/decrementing the index of the next element to
    // be processed (and remembering it across <BLOCK>...</BLOCK> pairs).
    int fragmentIndex;

    PostEvalConverter postEvalConverter;
    PrintWriter outputSink;

    Object replacementData;
    PropertiesAccess replacementDataWrapper;

    // Stack holding all active VARIABLE objects.
    Stack objectStack;
    boolean typeCheckingEnabled;

    ///////////////////////////////////////////////////
    //
    // Constructors
    //
    public TemplateProcessor (
        ParsedTemplate template,
        PrintWriter outputSink,
        Object replacementData)
    {this(template.getTemplateSource(),
          template.getTemplateFragments(),
          template.getTemplateSourceFileName(),
          outputSink,
          replacementData);}

    /**
     * Type checking starts off. A Dictionary is wrapped in a DictionaryWrapper and anything else,
     * including null, in a BeanWrapper.
     */
    public TemplateProcessor (
        char[] templateSource,
        TemplateFragment[] parsedTemplate,
        String sourceFileName,
        PrintWriter outputSink,
        Object replacementData)
    {
        this.templateSource = templateSource;
        this.parsedTemplate = parsedTemplate;
        this.outputSink = outputSink;
        this.replacementData = replacementData;
        this.sourceFileName = sourceFileName;

        this.postEvalConverter = WrapperConverter.getInstance();
        fragmentIndex = 0;
        objectStack = new Stack();
        typeCheckingEnabled = false;

        // Allow template variables to eval over Dictionary entries as well
        // as Beans
        replacementDataWrapper =
            ((replacementData instanceof Dictionary) ?
                (PropertiesAccess)new DictionaryWrapper((Dictionary)replacementData) :
                (PropertiesAccess)new BeanWrapper(replacementData));
    }

    //////////////////////////////////////////////////
    //
    // Public API.
    //
    public void processTemplate ()
    {
        // The fragment index is kept as an ivar so fragments can move it
        // while the template is being processed.
        final int tfsLen = this.parsedTemplate.length;

        // The index is re-read on every pass, so a fragment that calls setCurrentFragmentIndex
        // redirects or skips the fragments that follow.
        while (this.fragmentIndex < tfsLen) {
            // The index is advanced before the fragment runs, so during processFragment it already
            // names the next fragment, not the current one.
            TemplateFragment tFrag = this.parsedTemplate[this.fragmentIndex++];

            // A TemplateException ends processing; later fragments produce no output.
            try { tFrag.processFragment(this); }
            catch (TemplateException te) {
                te.printStackTrace();
                break;
            }
        }

        // Flushed even after an early stop so partial output reaches the sink. The writer is left
        // open for the caller.
        this.outputSink.flush();
    }


    public boolean isTypeCheckingEnabled()
    {return this.typeCheckingEnabled;}

    public void setTypeCheckingEnabled(boolean f)
    {this.typeCheckingEnabled = f;}


    public static PostEvalConverter getDefaultPostEvalConverter()
    {return WrapperConverter.getInstance();}

    public PostEvalConverter getPostEvalConverter()
    {return this.postEvalConverter;}

    public void setPostEvalConverter(PostEvalConverter c)
    {this.postEvalConverter = c;}


    public static boolean isStackTraceOnErrorEnabled()
    {return TemplateProcessor.stackTraceOnErrorEnabled;}

    public static void setStackTraceOnErrorEnabled(boolean f)
    {TemplateProcessor.stackTraceOnErrorEnabled = f;}


    //////////////////////////////////////////////////
    //
    // Implementation of ObjectWrapper (needed by
    // modelobjects.expr.Expression when
    // evaluating an expression).
    //
    public Object getWrappedObject()
    {return this.replacementData;}

    //////////////////////////////////////////////////
    //
    // "Friend" methods.
    //
    Object getReplacementData()
    {return this.replacementData;}

    /**
     * Because processTemplate advances first, this is the index of the next fragment to run.
     */
    int getCurrentFragmentIndex()
    {return this.fragmentIndex;}

    void setCurrentFragmentIndex(int index)
    {this.fragmentIndex = index;}


    //////////////////////////////////////////////////
    //
    // Implementation of PropertiesAccess
    //
    public Object getProperty(String pName)
    {
        if (pName == null)
            throw new NullPointerException("null property name");

        // Check the variable stack first. Variables may shadow (hide)
        // properties of the replacement data object.
        VariableEntry ve = findVariable(pName);
        // Lookup order is variables (innermost first, any case), then the top-level name, then the
        // wrapped data. A variable named "top_level" therefore hides the replacement data object.
        if (ve != null)
            return ve.getValue();

        // If we get here, check if the value is the top-level replacement object
        // with the optional syntax we've defined for this. Otherwise, let
        // our wrappered replacement data check the property.
        return (pName.equalsIgnoreCase(TOP_LEVEL_OBJ_ID) ?
                this.replacementData :
                this.replacementDataWrapper.getProperty(pName));
    }


    //////////////////////////////////////////////////
    //
    // More "friend" methods
    //
    void recordVariable(TemplateFragment tFrag,
                        String vName,
                        String vTypeString,
                        Object value)
    {
        // Enforce variable typing for when write of the dynamic
        // replacement data class isn't subject to compile-time
        // type checking.
        this.typeCheck(value, vTypeString, tFrag.getStartPosition());

        // Push the new variable onto the stack; scoping is handled
        // by popScope().
        this.objectStack.push(new VariableEntry(vName, value));
    }


    //////////////////////////////////////////////////
    //
    // More (?) "friend" methods
    //
    boolean isVariableDefined(String vName)
    {return (this.findVariable(vName) != null);}

    /**
     * Pops entries down to and including the most recent one whose name equals vName exactly
     * (case-sensitive, unlike findVariable). With stack a, b, c (c on top), popScope("b") leaves
     * only a. If no name matches, the stack ends empty.
     */
    void popScope(String vName)
    {
        // Resync the variable stack during variable scoping
        // so we don't have to do things like notify variables
        // to delete themselves when the lexical scope ends
        // (ie, at the end of a block).
        // Assumption: variable and block naming is done such
        // that the condition of matching by name precisely
        // corresponds to finding the innermost block scope
        // in which the variable resides.
        do
            if ((this.objectStack.isEmpty()) ||
                    (((VariableEntry)this.objectStack.pop()).getName().equals(vName)))
                break;
        while (true);
    }

    /**
     * Only reassigns the innermost variable matching in any case. It never creates one; an unknown
     * name throws IllegalArgumentException.
     */
    void setVariable(String vName, Object value)
    {
        if (vName == null)
            throw new NullPointerException("null variable name");

        // Lookup variable on stack, then set value
        VariableEntry ve = findVariable(vName);
        if (ve != null)
            ve.setValue(value);
        else throw new IllegalArgumentException("Unknown variable: " + vName);
    }

    /**
     * start and count are offsets into templateSource, so literal text is written without building
     * a String.
     */
    void writeLiteral(int start, int count)
    {this.outputSink.write(this.templateSource, start, count);}


    void writeString (String s)
    {this.outputSink.write(s);}


    /**
     * Only Object[], Vector and Enumeration count as collections; other List types and primitive
     * arrays do not.
     */
    static boolean isCollectionValue(Object value)
    {
        return (value instanceof Object[] ||
                value instanceof Vector ||
                value instanceof Enumeration);
    }

    /**
     * Checks only when enabled and both value and type are given, so null values always pass. A
     * mismatch only warns and never stops processing.
     */
    void typeCheck(Object value, String typeString, int errPos)
    {
        // Enforce variable typing for when write of the dynamic
        // replacement data class isn't subject to compile-time
        // type checking.
        if (value == null || typeString == null || !this.typeCheckingEnabled)
            return;

        String valueTypeId = value.getClass().getName();
        // Drops the package and outer-class prefix, so
        // "modelobjects.template.TemplateTest$Product" becomes "Product". It then matches
        // TYPE="product" because the comparison ignores case.
        int class_qual_indx = Math.max(valueTypeId.lastIndexOf('.'),
                                       valueTypeId.lastIndexOf('$'));
        if (class_qual_indx >= 0)
            valueTypeId = valueTypeId.substring(class_qual_indx+1);
        if (valueTypeId.equalsIgnoreCase(typeString))
            return;

        // Else report a mismatch
        typeMismatch(errPos,
                     "object of type " + valueTypeId +
                     " but expected " + typeString);
    }

    /**
     * errPos is a character offset into templateSource, turned into a line number for the warning
     * on System.err.
     */
    void typeMismatch (int errPos, String msg)
    {
        System.err.println("***************************************************");
        System.err.println("Warning - type mismatch in tag on line " +
            TemplateParser.lineNumber(this.templateSource, errPos) +
            "\n\t" +
            msg);
    }


    //////////////////////////////////////////////////
    //
    // Internal (private) methods
    //
    private VariableEntry findVariable (String vName)
    {
        // Search from the innermost (most recently pushed) variable outwards.
        for (int i = this.objectStack.size()-1; i >= 0; i--) {
            // Scanning from the top means an inner declaration hides an outer one of the same name
            // in any casing.
            VariableEntry ve = (VariableEntry)this.objectStack.elementAt(i);
            if (ve.getName().equalsIgnoreCase(vName))
                return ve;
        }

        return null;
    }

    void reportError (TemplateFragment tFrag, Throwable exc)
    {reportError(tFrag, exc, null);}

    /**
     * Writes to System.err; errAdds, when given, is appended after " - ". Whether the stack trace
     * is printed depends on the static flag.
     */
    void reportError (TemplateFragment tFrag, Throwable exc, String errAdds)
    {
        // Use template source file name if there is one, else say string template.
        int startPos = tFrag.getStartPosition();
        int lineNum = TemplateParser.lineNumber(this.templateSource, startPos);
        String contextPart =
            (this.sourceFileName == null ? "template" : "template file '" + this.sourceFileName + "'");

        String addTxt = ((errAdds == null) ? "" : " - " + errAdds);
        System.err.println("***************************************************");
        System.err.println("Evaluation error in " + contextPart +
                           " on line " + lineNum +
                           addTxt);
        if (TemplateProcessor.isStackTraceOnErrorEnabled())
            exc.printStackTrace(System.err);
        else System.err.println(exc);
    }


    //////////////////////////////////////////////////
    //
    // Internal class for managing variable name-value associations
    //
    private static final class VariableEntry
    {
        /**
         * Stored as given. findVariable compares it ignoring case, but popScope compares it
         * exactly.
         */
        String name;
        Object value;

        public VariableEntry(String name, Object value)
        {
            super();
            this.name = name;
            this.value = value;
        }

        public final String getName()
        {return this.name;}

        public final Object getValue()
        {return this.value;}

        public void setValue(Object v)
        {this.value = v;}
    }  
}
