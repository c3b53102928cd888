package com.bradetec.xq.service.cbr;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.util.XQFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Supplies CBR instances initialised with the parameters given to setInitInfo.
 */
public class CBRFactory implements XQFactory
{
    //  used to reconstitute class instances, methods and classnames
    protected static final String NameSeparator = ": ";
    protected static final String Constructor = "Constructor";
    protected static final String NotFound = " not found.";

    // initialization parameters
    protected XQParameters m_params;
    
    private boolean m_isCacheEnabled;
    
    protected CBRFactory()
    {
        super();
    }

    /**
     * setInitInfo must come first, or the new CBR is initialised with null parameters.
     */
    public Object create() throws XQServiceException
    {
        CBR cbr = new CBR();
        cbr.init(m_params,m_isCacheEnabled);
        return cbr;
    }

    /**
     * className is not used; only the parameters and cache flag are kept.
     */
    public void setInitInfo(String className, XQParameters parms, boolean isCacheEnabled)
    {
        m_params = parms;
        m_isCacheEnabled = isCacheEnabled;
    }
        
    /**
     * <p>
     * Create object from specified class or contructor, optionally calling the specified static method.
     * </p>
     *
     * @param className Class name of the object to be created.
     * @param factoryMethodName Name of a static method belonging to the specified class
     * that is to be used to construct a new instance of the object; specifying null or
     * an empty String will result in a matching public constructor to be used 
     * instead to construct the new object.
     * @param args The arguments to the constructor or factory method. Array elements
     * must be primitives data types wrappers (Integer, Character, Boolean, etc.) or
     * Strings. Specify a null array to indicate that the default no-arg constructor is
     * to be used instead.
     * @throws ClassNotFoundException Thrown if no class with the specified name
     * can be loaded.
     * @throws java.lang.IllegalAccessException Thrown if the factory method is not
     * declared as public.
     * @throws java.lang.NoSuchMethodException Thrown if no constructor or factory method
     * of following description exists: the name matches factoryMethodName and the 
     * number of arguments matches args, with each argument class assignable to the declared parameter.
     * @throws java.lang.reflect.InvocationTargetException Wraps an exception thrown by
     * the invoked constructor or factory method.
     * @return The newly created object.
     */
    public Object create(String className, String factoryMethodName, Object[] args
        ) throws ClassNotFoundException, IllegalAccessException,
        NoSuchMethodException, InvocationTargetException, Throwable
    {
        Class factoryClass = null;
        Object newObject = null;
        int classIndex = 0;
        int methodIndex = 0;

        // look up class definition
        try 
        {
            ClassLoader cl = this.getClass().getClassLoader();
            // The class is loaded and initialised through the loader of this factory's class.
            factoryClass =Class.forName(className,true,cl);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new ClassNotFoundException(className + NameSeparator + cnfe.getMessage());
        }
        catch (NullPointerException npe)
        {
            // A null className raises NullPointerException, which is reported as a missing class.
            throw new ClassNotFoundException(className + NameSeparator + npe.getMessage());
        }

        try
        {
            // create array of parameter classes to tag and construct object
            Class[] argTypes = null;
            if (args != null) 
            {            
                int numArgs = args.length;
                // argTypes stays null for a null or empty array, and parametersMatch reads both as
                // zero arguments.
                if (numArgs > 0) argTypes = new Class[numArgs];
                for (int i = numArgs; --i >= 0;) 
                {
                    // A null argument has no runtime class, so its slot stays null.
                    if (args[i] != null)
                        argTypes[i] = args[i].getClass();
                    else
                        argTypes[i] = null;
                }
            }
            
            boolean isNotFound = true;

            if (factoryMethodName != null && factoryMethodName.length() > 0) 
            {
                // look for factory method, searching from the last one
                Method[] methods = factoryClass.getMethods();
                // The scan runs from the end of getMethods(), whose order Java leaves unspecified.
                // When several overloads fit, which one is chosen is therefore not fixed.
                for (methodIndex = methods.length; --methodIndex >= 0;) 
                {
                    // It must be static because it is invoked with a null target.
                    if (factoryMethodName.equals(methods[methodIndex].getName()) &&
                            Modifier.isStatic(methods[methodIndex].getModifiers()) &&
                            parametersMatch(argTypes, methods[methodIndex].getParameterTypes())) 
                    {
                            // create object through factory method
                            newObject = methods[methodIndex].invoke(null, args);
                            isNotFound = false;
                            break;
                    }
                }        
            }
            else
            {
                //  no factory method name specified, try standard constructor, searching from the last one
                Constructor[] constructors = factoryClass.getConstructors();
                // Same backward scan and first-fit rule as for factory methods.
                for (classIndex = constructors.length; --classIndex >= 0;)
                {
                    if (parametersMatch(argTypes, constructors[classIndex].getParameterTypes())) 
                    {
                        // create object through matching constructor
                        newObject = constructors[classIndex].newInstance(args);
                        isNotFound = false;
                        break;
                    }
                }
            }
                
            if (isNotFound) 
            {
                String s = null;
                if (factoryMethodName != null && factoryMethodName.length() >= 1) 
                    s = factoryMethodName;
                else 
                    s = Constructor;

                // The catch below adds the class name, e.g. factory method "build" on com.x.Foo
                // gives "com.x.Foo: build not found."
                throw new NoSuchMethodException(s + NotFound);
            }
        }
        catch (SecurityException se)
        {
            throw new SecurityException(className + NameSeparator + se.getMessage());
        }
        catch (NoSuchMethodException nsme)
        {
            throw new NoSuchMethodException(className + NameSeparator + nsme.getMessage());
        }
        catch (IllegalAccessException iae)
        {
            throw new IllegalAccessException(className + NameSeparator + iae.getMessage());
        }
        catch (InvocationTargetException ite) 
        {
            // Unwrapped so the caller sees the exception the constructor or factory method itself
            // threw.
            throw ite.getTargetException();
        }    
        return newObject;
    }
        
    /**
         * used internally
         *
         */
    private boolean parametersMatch(Class[] callingArgs, Class[] definedArgs) 
    {
        // A null array counts as length 0. A match needs equal counts and each declared type
        // assignable from the argument's runtime class, e.g. Object accepts String, a primitive
        // accepts its wrapper, and a null argument fits any non-primitive type.
        int noParms = 0;
        if (definedArgs != null) noParms = definedArgs.length;
        int noArgs = 0;
        if (callingArgs != null) noArgs = callingArgs.length;
        
        if (noParms != noArgs) return false;
                
        // parameter counts equal
        boolean areAssignable = true;
        // Walks from the last parameter down and stops at the first mismatch.
        for (; --noParms >= 0;) 
        {
            if (callingArgs[noParms] == null ? definedArgs[noParms].isPrimitive()
                    : !isAssignable(definedArgs[noParms], callingArgs[noParms])) 
            {
                areAssignable = false;
                break;
            }
        }
        return areAssignable;
    }

    private boolean isAssignable(Class defined, Class calling)
    {
        if (!defined.isPrimitive()) return defined.isAssignableFrom(calling);
        return (defined == Integer.TYPE && calling == Integer.class)
            || (defined == Long.TYPE && calling == Long.class)
            || (defined == Short.TYPE && calling == Short.class)
            || (defined == Byte.TYPE && calling == Byte.class)
            || (defined == Character.TYPE && calling == Character.class)
            || (defined == Boolean.TYPE && calling == Boolean.class)
            || (defined == Float.TYPE && calling == Float.class)
            || (defined == Double.TYPE && calling == Double.class);
    }

}
