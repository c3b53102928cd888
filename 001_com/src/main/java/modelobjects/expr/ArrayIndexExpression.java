/*
 * Evaluates an indexing node: the base is evaluated and checked, then the index, and the element
 * is read from an object array or, outside JAVA_EVAL mode, from a Vector as well.
 */
package modelobjects.expr;

import java.lang.reflect.Array;
import java.util.Vector;

class ArrayIndexExpression extends Expression {
    
    /**
     * Cached lazily by the index check in eval1; loadClass wraps a missing class in
     * NoClassDefFoundError.
     */
    static Class integerClass;
    private static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException cce) {
	    NoClassDefFoundError error = new NoClassDefFoundError();
	    error.initCause(cce);
	    throw error;
	}
    }
    
    static Class numberClass;
    
    protected Expression baseExpr;
    protected Expression indexExpr;
    
    ArrayIndexExpression(Expression baseExpr, Expression indexExpr) {
	this.baseExpr = baseExpr;
	this.indexExpr = indexExpr;
    }
    
    protected Object eval1(Object rootObject, PostEvalConverter converter, int pmode) 
	throws Exception
    {
	Object val = baseExpr.eval(rootObject, converter, pmode);
	// JAVA_EVAL accepts only object arrays and Integer indexes, while other modes also accept a
	// Vector base and any Number index.
	if (pmode == JAVA_EVAL) {
	    if (!(val instanceof Object[]))		
		throw new RuntimeException("Array index base is not an array");
	}
	else {
	    if (!(val instanceof Object[]) && !(val instanceof Vector))
		throw new RuntimeException("Array index base is not an array or Vector");
	}
	Object indexVal = indexExpr.eval(rootObject, converter, pmode);
	
	int index;
	if (pmode == JAVA_EVAL) {
	    if (!(integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer"))).isInstance(indexVal))
		throw new RuntimeException("Array index is not an integer");
	}
	else {
	    if (!(numberClass != null ? numberClass : (numberClass = loadClass("java.lang.Number"))).isInstance(indexVal))
		throw new RuntimeException("Array index is not a number");
	}
	// Non-integer numbers are truncated by intValue, so an index of 2.7 reads element 2.
	index = ((Number) indexVal).intValue();
	
	// Out-of-range indexes are not checked here and surface as the exceptions thrown by elementAt
	// or Array.get.
	if (val instanceof Vector)
	    return ((Vector) val).elementAt(index);
	else
	    return Array.get(val, index);
    }
    
    public String toString() {
	return "(" + baseExpr + "[" + indexExpr + "]" + ")";
    }
}
