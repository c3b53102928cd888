package modelobjects.expr;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import modelobjects.util.ObjectWrapper;

/**
 * Invokes a named method by reflection on the base value. When static, it invokes it on the class
 * whose name the base evaluates to.
 */
class CallExpression extends Expression {
    
    static Class objectClass;
    private static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException cce) {
	    NoClassDefFoundError error = new NoClassDefFoundError();
	    error.initCause(cce);
	    throw error;
	}
    }
    
    static Class booleanClass;
    static Class integerClass;
    static Class longClass;
    static Class characterClass;
    static Class byteClass;
    static Class doubleClass;
    static Class floatClass;
    static Class shortClass;
    
    protected Expression baseExpr;
    protected String     methodName;
    protected Vector     argExprs;
    protected boolean    isStatic;
    
    /**
     * Resolved from the first evaluation's base and arguments and reused for every later call. It
     * is transient, so it is resolved again after deserialization.
     */
    protected transient Method method;
    
    CallExpression(Expression baseExpr, String methodName, Vector argExprs) {
	this(baseExpr, methodName, argExprs, false);
    }
    
    CallExpression(Expression baseExpr, String methodName, Vector argExprs, boolean isStatic) {
	this.baseExpr = baseExpr;
	this.methodName = methodName;
	this.argExprs = argExprs;
	this.isStatic = isStatic;
    }
    
    protected Object eval1(Object rootObject, PostEvalConverter converter, int pmode) 
	throws Exception
    {
	Object base = baseExpr.eval(rootObject, converter, pmode);
	// Wrapped values are unwrapped so that lookup and invocation both use the underlying object.
	if (base instanceof ObjectWrapper)
	    base = ((ObjectWrapper) base).getWrappedObject();
	
	// A null base throws NullPointerException here.
	Class baseClass = base.getClass();
	
	// Create the arguments array.
	int numArgs = argExprs.size();
	Object[] args = new Object[numArgs];
	// Arguments are evaluated left to right before lookup, because lookup matches on their runtime
	// types.
	for (int idx = 0; idx < numArgs; idx++) {
	    Expression argExpr = (Expression) argExprs.elementAt(idx);
	    args[idx] = argExpr.eval(rootObject, converter, pmode);
	}
	
	// Find the method, if necessary
	if (method == null)
	    method = findMethod(base, methodName, args);
	if (method == null)
	    throw new NoSuchMethodException("no method " + methodName + " in " + base.getClass());
	// A public method declared in a non-public class cannot be invoked reflectively from outside
	// its package. So the same signature is sought on a public interface or superclass.
	if (!isStatic && !Modifier.isPublic(baseClass.getModifiers())) {
	    // Find a suitably public version of the method
	    Method invokeMethod = findInPublicClass(baseClass, method, true);
	    if (invokeMethod != null)
		method = invokeMethod;
	}
	// If we've got to this point, we've got the method and its parameter types, so try using it
	return method.invoke(isStatic ? null : base, args);
    }
    
    protected Method findMethod(Object base, String methodName, Object[] args) {
	Class baseClass = base.getClass();
	// For static calls the base value is the class name, so it must be a String.
	if (isStatic) {
	    try {
		baseClass = Class.forName((String) base);
	    } catch (ClassNotFoundException cce) {
		// No such class
		return null;
	    }
	}
	// getMethods returns public members only, inherited ones included. They are scanned from the
	// end of the array.
	Method[] methods = baseClass.getMethods();
	Method retval = null;
	boolean match;
	Class[] methodParmTypes;
	int methodModifiers;
	
	int numArgs = args.length;
	for (int idx = methods.length - 1; idx >= 0; idx--) {
	    Method method = methods[idx];
	    if (!method.getName().equals(methodName))
		continue;
	    methodParmTypes = method.getParameterTypes();
	    if (methodParmTypes.length != numArgs)
		continue;
	    match = true;
	    for (int idx2 = 0; idx2 < numArgs; idx2++) {
		Class parmType = methodParmTypes[idx2];
		Object arg = args[idx2];
		if (parmType.isPrimitive()) {
		    // Can't have a null here
		    if ((arg == null) || !primTypeMatch(arg.getClass(), parmType)) {
			match = false;
			break;
		    }
		}
		else if ((arg != null) && !parmType.isInstance(arg)) {
		    match = false;
		    break;
		}
	    }
	    if (match) {
		// We've got a match.  Now, we don't return the method
		// until we've made sure it's got the right "static" setting.
		methodModifiers = method.getModifiers();
		// The first signature match decides the result. If its static flag differs from isStatic,
		// no further candidates are tried.
		if (((methodModifiers & Modifier.STATIC) != 0) == isStatic)
		    return method;
		else
		    return null;
	    }
	}
	return null;
    }
    
    /**
     * Attempts to find a suitably public version of <I>aMethod</I>, starting with <I>aClass</I>.
     * The strategy here is to try <I>aClass</I>'s interfaces first, then its superclass,
     * and so on.
     */
    Method findInPublicClass(Class aClass, Method aMethod, boolean includeSuper) {
	Class superClass;
	Method retval;
	
	String methodName = aMethod.getName();
	Class[] parmTypes = aMethod.getParameterTypes();
	
	Class[] interfaces = aClass.getInterfaces();
	int count = (interfaces == null) ? 0 : interfaces.length;
	for (int idx = 0; idx < count; idx++) {
	    Class anInterface = interfaces[idx];
	    if (Modifier.isPublic(anInterface.getModifiers())) {
		try {
		    return anInterface.getMethod(methodName, parmTypes);
		} catch (NoSuchMethodException nsme) {
		    // OK, keep going
		}
	    }
	    // Nothing found in the interface itself, so see
	    // if it has a superinterface that is public
	    if ((retval = findInPublicClass(anInterface, aMethod, false)) != null)
		return retval;
	}

	// The search ends at Object, or for an interface once its superinterfaces are exhausted.
	if (!includeSuper || (aClass == (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")))))
	    return null;
	
	superClass = aClass.getSuperclass();
	if (Modifier.isPublic(superClass.getModifiers())) {
	    try {
		return superClass.getMethod(methodName, parmTypes);
	    } catch (NoSuchMethodException nsme) {
		// OK, keep going
	    }
	}
	// Didn't find a public superclass method in the superclass, so try the superclass's superclass.
	if ((retval = findInPublicClass(superClass, aMethod, true)) != null)
	    return retval;
	else
	    return null;
    }
    
    /**
     * Method tests whether the primitive type <I>primParmClass</I> corresponds to
     * the wrapping class <I>wrapperClass</I>.
     */
    boolean primTypeMatch(Class wrapperClass, Class primParmClass) {
	// Pairing is exact with no widening. Integer matches int, but not long or double.
	if (wrapperClass == (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))))
	    return primParmClass == Boolean.TYPE;
	else if (wrapperClass == (integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer"))))
	    return primParmClass == Integer.TYPE;
	else if (wrapperClass == (longClass != null ? longClass : (longClass = classForName("java.lang.Long"))))
	    return primParmClass == Long.TYPE;
	else if (wrapperClass == (characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character"))))
	    return primParmClass == Character.TYPE;
	else if (wrapperClass == (byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte"))))
	    return primParmClass == Byte.TYPE;
	else if (wrapperClass == (doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double"))))
	    return primParmClass == Double.TYPE;
	else if (wrapperClass == (floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float"))))
	    return primParmClass == Float.TYPE;
	else if (wrapperClass == (shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short"))))
	    return primParmClass == Short.TYPE;
	else
	    return false;
    }
    
    public String toString() {
	int numArgs = argExprs.size();
	StringBuffer sb = new StringBuffer();
	for (int idx = 0; idx < numArgs; idx++) {
	    sb.append(argExprs.elementAt(idx));
	    if (idx < numArgs - 1)
		sb.append(",");
	}
	// For static calls the base is evaluated without a root object to get the class name; any
	// failure keeps the placeholder.
	String targetClassName = "?UnknownClass?";
	try {
	    if (isStatic)
		targetClassName = (String) baseExpr.eval(null, null, JAVA_EVAL);
	    else
		targetClassName = baseExpr.toString();
 	} catch (Exception e) {
	    // Keep the placeholder name
	}
	return "(" + targetClassName + "." + methodName + "(" + sb + "))";
    }
}
