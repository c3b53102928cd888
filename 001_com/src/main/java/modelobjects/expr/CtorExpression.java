package modelobjects.expr;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * Creates an object of a named class with the public constructor that fits the evaluated
 * arguments. Constructors are matched by the same rules as CallExpression matches methods: the
 * same number of parameters, an exact wrapper for a primitive parameter, and a null or an
 * instance for any other.
 */
class CtorExpression extends CallExpression {

    protected String className;

    /**
     * Resolved from the first evaluation's arguments and reused for every later one, as
     * CallExpression does with its method.
     */
    protected transient Constructor ctor;

    CtorExpression(String className, Vector argExprs) {
	super(new LiteralExpression(className), "new", argExprs, true);
	this.className = className;
    }

    protected Object eval1(Object rootObject, PostEvalConverter converter, int pmode)
	throws Exception
    {
	int numArgs = argExprs.size();
	Object[] args = new Object[numArgs];
	for (int idx = 0; idx < numArgs; idx++) {
	    Expression argExpr = (Expression) argExprs.elementAt(idx);
	    args[idx] = argExpr.eval(rootObject, converter, pmode);
	}
	if (ctor == null)
	    ctor = findConstructor(Class.forName(className), args);
	if (ctor == null)
	    throw new NoSuchMethodException("no constructor " + this);
	return ctor.newInstance(args);
    }

    protected Constructor findConstructor(Class cls, Object[] args) {
	Constructor[] ctors = cls.getConstructors();
	int numArgs = args.length;
	for (int idx = ctors.length - 1; idx >= 0; idx--) {
	    Class[] parmTypes = ctors[idx].getParameterTypes();
	    if (parmTypes.length != numArgs)
		continue;
	    boolean match = true;
	    for (int idx2 = 0; idx2 < numArgs && match; idx2++) {
		Class parmType = parmTypes[idx2];
		Object arg = args[idx2];
		if (parmType.isPrimitive())
		    match = (arg != null) && primTypeMatch(arg.getClass(), parmType);
		else
		    match = (arg == null) || parmType.isInstance(arg);
	    }
	    if (match)
		return ctors[idx];
	}
	return null;
    }

    public String toString() {
	int numArgs = argExprs.size();
	StringBuffer sb = new StringBuffer();
	for (int idx = 0; idx < numArgs; idx++) {
	    sb.append(argExprs.elementAt(idx));
	    if (idx < numArgs - 1)
		sb.append(",");
	}
	return "(new " + className + "(" + sb + "))";
    }
}
