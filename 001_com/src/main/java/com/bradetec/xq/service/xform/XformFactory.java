package com.bradetec.xq.service.xform;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.util.XQFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Factory creating and initializing Xformer instances, and creating
 * objects through static methods or constructors by reflection.
 */
public class XformFactory implements XQFactory {

    /**
     * Xformer parameters used to initialize
     * each new Xformer instance.
     */
    protected XQParameters m_params = null;
    
    /**
     * Passed to each new Xformer as its useTemplates default. False turns templates off unless the
     * useTemplates parameter sets them on again.
     */
    protected boolean m_enableCache = true;
    
    /**
     * Message fragments used when building exception texts.
     */  
    protected static final String NameSeparator = ": ";
    protected static final String Constructor = "Constructor";
    protected static final String NotFound = " not found."; 
    /**
     *  Default Empty Contructor for the Xformer factory
     */
    protected XformFactory() {  
    }

    /**
     * Factory Interface method to return a new Xformer.
     * @return The Xformer instance.
     * @throws XQServiceException for any exception encountered in creating the Xformer.
     */
    public Object create() throws XQServiceException {
        // Every call returns a new, separately initialized instance. If setInitInfo has not run,
        // m_params is null and the Xformer keeps its field defaults.
        Xformer xformer = new Xformer();
        xformer.init(m_params, m_enableCache);
        return xformer;
    }

    /**
     * Factory Interface method to initialize the service/factory.
     * @param info The init info (not used).
     * @param params The XQService Parameters.
     * @param enableCache The caching flag specified.
     */
    public void setInitInfo(String info, XQParameters params, boolean enableCache) {
        m_params = params;
        m_enableCache = enableCache;
    }
    
    /**
     * Calls the public static method named methodName, or a public constructor when methodName is
     * null or empty, choosing the first one whose parameter types accept the runtime classes of
     * parameterList. Failures carry the class name as a prefix, and an exception thrown by the
     * target itself is rethrown unwrapped.
     */
    public Object create(String className, String methodName, Object[] parameterList) 
        throws ClassNotFoundException, IllegalAccessException, 
            NoSuchMethodException, InvocationTargetException, Throwable {

        Object returnObj = null;
        //
        // Declare a class reference
        //
        Class clazz = null;

        //
        // use the class loader of this factory class to get
        // the class object of the class to be instantiated
        //
        try {
            // The initialize flag runs static initializers now. A null className makes
            // Class.forName throw NullPointerException, which is reported below as
            // ClassNotFoundException.
            clazz = Class.forName(className, true,
                                  getClass().getClassLoader());
        } catch (ClassNotFoundException ex) {
            throw new ClassNotFoundException(className + NameSeparator +
                                             ex.getMessage());
        }
        catch(NullPointerException ex) {
            throw new ClassNotFoundException(className + NameSeparator +
                                             ex.getMessage());
        }
        try {
            //
            //to match the method used to instantiate this class,
            //the parameterTypeList is collected accordingly.
            //
            Class[] parameterTypeList = null;
            
            //If there are any parameters to the method
            //assign the parameter list to the params
            if ((parameterList != null) && (parameterList.length > 0)) {     
                // An empty array leaves the type list null, so null and empty both reach
                // parametersMatch as zero arguments.
                parameterTypeList = new Class[parameterList.length];
            }
            
            //if there are none assume a default constructor is being called
            if (parameterList != null) {
                int j = parameterList.length ;
                while (j-- > 0) {
                    if (parameterList[j] != null) {
                        // Only the argument's runtime class is used. A primitive parameter type
                        // never matches, because every element here is a reference type such as
                        // Integer, not int.
                        parameterTypeList[j] = parameterList[j].getClass();
                    } else {
                        parameterTypeList[j] = null;
                    }
                }
            }
            // stays true until a matching method or constructor was invoked
            boolean notFound = true;
            // if a regular method
            if((methodName != null) && (methodName.length() > 0)) {
    			Method[] methods = clazz.getMethods();
    			int i = methods.length ;
    			// The scan runs from the end of getMethods(), so when several overloads match, the
    			// last matching array entry wins. The JDK leaves that order undefined.
    			while (i-- > 0) {
    				if (methodName.equals(methods[i].getName()) &&
    						Modifier.isStatic(methods[i].getModifiers())) {
    					Class[] mParameters = methods[i].getParameterTypes();
    					if (parametersMatch(parameterTypeList, mParameters)) {
    						returnObj = methods[i].invoke(null, parameterList); 
                            notFound = false;
    						break;
    					}
    				}  
    			}
            }
            else {
                //else use a matching constructor
                Constructor[] constructors =  clazz.getConstructors();
                int i = constructors.length ;
                while(i-- > 0) {
                    if (parametersMatch(parameterTypeList, constructors[i].getParameterTypes())) {
                        // A null parameterList only gets this far for a zero-argument constructor,
                        // which newInstance accepts.
                        returnObj = constructors[i].newInstance(parameterList);
                        notFound = false;
                        break;
                    }
                }
            }
            if (notFound) {
                // prepare error message
                String methodAsString = ((methodName != null) && 
                    (methodName.length() >= 1)) ? methodName : Constructor;
                    
                // The handler below adds the class name, e.g. className "a.B" with no methodName
                // gives "a.B: Constructor not found."
                throw new NoSuchMethodException(methodAsString + NotFound);
            }
            return returnObj;
        } catch (SecurityException ex) {
            throw new SecurityException(className + NameSeparator +
                                        ex.getMessage());
        } catch (NoSuchMethodException ex) {
            throw new NoSuchMethodException(className + NameSeparator +
                                            ex.getMessage());
        } catch (IllegalAccessException ex) {
            throw new IllegalAccessException(className + NameSeparator +
                                             ex.getMessage());
        }
        catch (InvocationTargetException ex) {
            // Callers see the target's own exception, which is why the method declares Throwable.
            throw ex.getTargetException();
        }
    }
    
    private boolean parametersMatch(Class[] parameterTypeList, Class[] requiredParameterTypes)
    {
        // A null array counts as zero parameters, so a null list matches only a no-argument method
        // or constructor.
        int numberActual = parameterTypeList == null ? 0 : parameterTypeList.length;
        int numberRequired = requiredParameterTypes == null ? 0 : requiredParameterTypes.length;
        if (numberActual != numberRequired) {
            return false;
        }
        
        int index = numberActual;
        while (index-- > 0) {
            // isAssignableFrom lets a subclass argument match a wider declared type, e.g. a String
            // for an Object parameter.
            if (parameterTypeList[index] == null ? requiredParameterTypes[index].isPrimitive()
                    : !requiredParameterTypes[index].isAssignableFrom(parameterTypeList[index])) {
                return false;
            }
        }
        
        return true;
    }
}
