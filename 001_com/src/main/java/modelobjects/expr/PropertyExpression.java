/*
 * Reads a named property from the value of a base expression; a missing base means the root
 * object. Evaluation tries, in order, Dictionary lookup, PropertiesAccess.getProperty, 'length' of
 * an array, 'length' of a Vector under SCRIPT_EVAL, a JavaBeans read method, and finally a public
 * field. Each instance remembers the last class it resolved with the matching descriptor or field.
 * BeanInfo results are shared by all instances through a static table.
 */
package modelobjects.expr;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import modelobjects.util.PropertiesAccess;

public class PropertyExpression extends Expression {
    protected boolean caseSensitive;
    protected String propertyName;
    protected Expression base;

    /**
     * Single-entry cache keyed by class; for that class it holds either a descriptor or, with
     * cachedPropDesc null, a public field.
     */
    private Class cachedObjClass;
    private PropertyDescriptor cachedPropDesc;
    private Field cachedField;

    public PropertyExpression(String propertyName, Expression base, boolean caseSensitive) {
        this.propertyName = propertyName;
        // ExprParser relies on this substitution: a bare name gets a RootObjectReference base,
        // which also makes toString print just the name.
        this.base = (base == null) ? new RootObjectReference() : base;
        this.caseSensitive = caseSensitive;
    }

    public boolean isPropertyExpression() { return true; }

    public String getPropertyName() {
        return propertyName;
    }

    public Expression getBaseExpression() {
        return base;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return cachedPropDesc;
    }

    protected Object eval1(Object evalObj, PostEvalConverter converter, int evalType)  throws Exception {
        Object obj = (base == null) ? evalObj : base.eval(evalObj, converter, evalType);
        if (obj == null)
            throw new NullPointerException("Null base for " + propertyName);
        // The Dictionary check comes first, so an object that is both a Dictionary and
        // PropertiesAccess is read as a Dictionary. 'length' is matched case-sensitively even when
        // caseSensitive is false.
        if (obj instanceof Dictionary)
            return getDictionaryValue((Dictionary)obj, propertyName);
        else if (obj instanceof PropertiesAccess)
            return ((PropertiesAccess)obj).getProperty(propertyName);
        else if (propertyName.equals("length") && obj.getClass().isArray())
            return new Integer(Array.getLength(obj));
        // special hack to do something reasonable if we're in a
        // script context and the propertyName is 'length'.
	else if (evalType == SCRIPT_EVAL 
		 && propertyName.equals("length") 
		 && obj instanceof java.util.Vector)
	{
	    return new Integer(((java.util.Vector)obj).size());
        }
        else {
            
	    // Resolved once per class, so evaluating one expression against many objects of the same
	    // class introspects only once.
	    PropertyDescriptor desc = getPropertyDescriptor(obj);
	    if (desc == null) {
		// no bean property; fall back to a public field
		Field f = getPropertyField(obj);
		if (f == null) {
		    throw new RuntimeException("No such property: " + propertyName + " in " + 
					       obj.getClass());
		}
		else
		    return f.get(obj);
	    }
            else {
                Method m = desc.getReadMethod();
                if (m == null)
                    throw new RuntimeException("No read method for: " + propertyName);
                else {
                    // A null argument array calls the getter with no arguments.
                    return m.invoke(obj, null);
                }
            }
        }
    }

    public String toString() {
        return (base instanceof RootObjectReference) ? propertyName :
            (base.toString()  + "." + propertyName);
    }

    private boolean equiv(String s1, String s2) {
        // Same matching rule as the parser: exact match always, ignoring case only when
        // caseSensitive is false.
        return (s1 == s2) || s1.equals(s2) ||
            (!caseSensitive && s1.equalsIgnoreCase(s2));
    }

    private Object getDictionaryValue(Dictionary dict, String key) {
        // A null from get triggers the scan when case-insensitive; the first String key in
        // enumeration order that matches ignoring case is used.
        Object res = dict.get(key);
        if (res == null && !caseSensitive) {
            Enumeration keyEnum = dict.keys();
            while (keyEnum.hasMoreElements()) {
                Object key2 = keyEnum.nextElement();
                if (key2 instanceof String && key.equalsIgnoreCase((String)key2)) {
                    res = dict.get(key2);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Reached only after the descriptor lookup returned null for this class; getFields covers
     * public fields, inherited ones included.
     */
    private Field getPropertyField(Object objForProperty) {
        String propName = propertyName;

        // if the object's class is the same as the cached class,
        // short-circuit the lookup.

        Class objClass = objForProperty.getClass();
        if (objClass == cachedObjClass)
            return cachedField;

        Field[] fields = objClass.getFields();
        int fc = (fields == null) ? 0 : fields.length;
        for (int i = 0; i<fc; i++) {
            Field f = fields[i];
            if (equiv(f.getName(),propName)) {
                cachedObjClass = objClass;
                // Clearing the descriptor makes getPropertyDescriptor return null for this class
                // later, which sends eval1 straight to the cached field.
                cachedPropDesc = null;
                cachedField = f;
                return f;
            }
        }
        return null;
    }

    /**
     * Filled lazily; failed introspection is not stored, so it is retried on the next request for
     * that class.
     */
    private static Hashtable beanInfoHash;

    private BeanInfo getBeanInfo(Class cls) {
        if (beanInfoHash == null)
            beanInfoHash = new Hashtable();
        BeanInfo info = (BeanInfo)beanInfoHash.get(cls);
        if (info == null) {
            try {
                info = Introspector.getBeanInfo(cls);
                beanInfoHash.put(cls, info);
            }
            catch (IntrospectionException exc) {
                System.out.println("Introspection error: " + exc);
            }
        }
        return info;
    }

    /**
     * A class with no matching bean property is not cached here, so the descriptor scan repeats on
     * each evaluation unless a field was found and cached.
     */
    private PropertyDescriptor getPropertyDescriptor(Object objForProperty) {
        String propName = propertyName;

        // if the object's class is the same as the cached class,
        // short-circuit the lookup.

        for (Class objClass = objForProperty.getClass();
            objClass != null;
            // only the object's own class is searched
            objClass = null)
        {
            if (objClass == cachedObjClass)
                return cachedPropDesc;

            BeanInfo info = getBeanInfo(objClass);
            if (info != null) {
                PropertyDescriptor[] props = info.getPropertyDescriptors();
                int pc = (props == null) ? 0 : props.length;
                for (int i = 0; i<pc; i++) {
                    PropertyDescriptor p = props[i];
                    if (equiv(p.getName(),propName)) {
                        cachedObjClass = objClass;
                        cachedPropDesc = p;
                        return p;
                    }
                }
            }
        }
        return null;
    }
}
