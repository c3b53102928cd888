package modelobjects.expr;

import java.lang.reflect.InvocationTargetException;

/**
 * This class wraps the result of evaluating an expression, together with
 * the exception raised by the evaluation, if any.
 */
public class EvaluationResult  {

    /**
     * Attempts the evaluate the given expression (if not null), returning the result or null
     * if the expression returned an error.
     * @param expr Expression to be evaluated, or null.  If null, the instance itself is the value.
     * @param instance the object to use as the root of the references in the expression.
     * @param pmode The mode used for evaluation.
     */
    EvaluationResult(Expression expr, Object instance, int pmode) {
	this(expr, instance, null, pmode);
    }    

    /**
     * Attempts the evaluate the given expression (if not null), returning the result or null
     * if the expression returned an error.
     * @param expr Expression to be evaluated, or null.  If null, the instance itself is the value.
     * @param instance the object to use as the root of the references in the expression.
     * @param converter The converter to use, or null.
     * @param pmode The mode used for evaluation.
     */
    EvaluationResult(Expression expr, Object instance, PostEvalConverter converter, int pmode) {
	
	// Up to three attempts are made; a retry happens only after an OutOfMemoryError and a gc, and
	// any other failure stops at once.
	int atry = 1;
	
	while (atry <= 3) {
	    try {
		// A null expression or a root reference yields the instance itself without evaluation.
		if ((expr != null) && !(expr instanceof RootObjectReference))
		    value = expr.eval(instance, converter, pmode);
		else
		    value = instance;
		exception = null;
		break;  // Got it, so no need to do anything else
	    } catch (Exception e) {
		value = null;
		// The target is unwrapped so callers see the invoked method's own exception.
		if (e instanceof InvocationTargetException)
		    exception = ((InvocationTargetException) e).getTargetException();
		else
		    exception = e;
		// If we got an OutOfMemoryError, call gc(), and go again
		if (exception instanceof OutOfMemoryError) {
		    System.gc();
		    atry++;
		    continue;
		}
		break;  // Couldn't recover, so give up
	    }
	}
    }
    
    /**
     * value is null whenever exception is set. After three memory failures, exception holds the
     * last one.
     */
    private Object value;
    private Throwable exception;
    
    public Object getValue() { return value; }
    public Throwable getException() { return exception; }
}
