package modelobjects.expr;

import modelobjects.util.Lexer;

/** abstract superclass for expressions supporting a simple
 * 'dotted notation' language.
 * This language has the following characteristics:
 *        <ul>
 *             <li>It has no static type checking; types are
 *   checked dynamically.</li>
 *             <li>Methods in the current object and globally accessible classes
 *   can be referenced in an unqualified way, by typing
 *   an unqualified method name.</li>
 *   <li>It's easy to access properties in Dictionary, PropertiesAccess.
 *    When accessing properties in Java objects, the PropertyExpression instance
 *   uses the JavaBeans instropection mechanism. But for a Dictionary or
 *     PropertiesAccess object (from the package modelobjects.util.)
 *     PropertyExpression simply insists that the value for property name
 *     'p' must be 'd.get("p")' or 'd.getProperty("p")'. [For a Dictionary,
 * if the property name is not case-sensitive, then a search is performed for a key
 *   that matches in a case-insensitive way, and if found, it is used to retrieve
 *     the value.]
 *   </li>
 *   <li>
 *    Static methods are supported. Write fully qualified <classname> static classes, or
 *     compute the fully-qualified class name from the imported classes.
 * </li>
 *        </ul>
 */
public abstract class Expression {
    /**
     * Under JAVA_EVAL, && and || require Boolean operands. Under SCRIPT_EVAL, null, false and ""
     * count as false and every other value counts as true.
     */
    public static int JAVA_EVAL = 1;
    public static int SCRIPT_EVAL = 2;


    /** create an evaluation result record by evaluating this expression
     * within the context of evalObj, using SCRIPT_EVAL semantics.
     */
    public EvaluationResult evaluate(Object evalObj) {
        return evaluate(evalObj, SCRIPT_EVAL);
    }

    /** create an evaluation result record by evaluating this expression
     * within the context of evalObj, using the specified evaltype.
     */
    public EvaluationResult evaluate(Object evalObj, int evalType) {
        return new EvaluationResult(this, evalObj, evalType);
    }

    /** create an evaluation result record by evaluating this expression
     * within the context of evalObj, using the specified evaltype and
     * the specified post-eval converter.
     */
    public EvaluationResult evaluate(Object evalObj, PostEvalConverter postEvalConverter,
				     int evalType) {
        return new EvaluationResult(this, evalObj, postEvalConverter, evalType);
    }

    /** Evaluate this expression in the specified context, with
     * the specified semantics ( e.g. JAVA_EVAL or SCRIPT_EVAL).
     <p>
     * This method generally should <i>not</i> be called directly. You should
     * call "evaluate" instead to get an "evaluation result" object. 
     */ 
    public final Object eval(Object evalObj, int evalType) throws Exception {
	// With no converter, the result of eval1 is returned unchanged.
	return eval(evalObj, (PostEvalConverter)null, evalType);
    }

    /**
     * The converter is passed down to sub-expressions and also applied at every node. It therefore
     * runs on each intermediate value, such as a property's base, and not only on the final
     * result.
     */
    public final Object eval(Object evalObj, PostEvalConverter converter,  int evalType) 
	    throws Exception 
    {
	Object result = eval1(evalObj, converter, evalType);
	return (converter == null) ? result : converter.postEvalConvert(result);
    }
    
    /** the real evaluation done by each sub-class; the converter
       may be null. */
    abstract protected Object eval1(Object evalObj, PostEvalConverter converter, 
				    int evalType) throws Exception;

    public boolean isPropertyExpression() { return false; }

    /**
     * This returns the shared constants so results can be compared by identity, as
     * ShortCircuitExpression does with Boolean.FALSE.
     */
    protected static Boolean asBoolean(boolean val) {
        return val ? Boolean.TRUE : Boolean.FALSE;
    }

    protected static String opName(int op) {
        return Lexer.getOperatorName(op);
    }

}
