package com.bradetec.xq.service.extensions;

import com.bradetec.xq.service.util.ServicesUtil;

import java.net.MalformedURLException;

/**
 * Describes one service extension: its id, type, provider class name, optional classpath (URLs
 * separated by ';'), display name and, once loaded, the provider class itself.
 */
public class ServiceExtensionDescriptor
{
    protected String id;
    protected String type;
    protected String className;
    protected String classpath;
    protected String displayName;
    protected Class classObject;

    public ServiceExtensionDescriptor()
    {
        super();
    }

    /**
     * A descriptor for a class already at hand; the class name is taken from the class.
     */
    public ServiceExtensionDescriptor(String id, String type, String displayName, Class classObject)
    {
        this.id = id;
        this.type = type;
        this.displayName = displayName;
        this.classObject = classObject;
        if (null != classObject)
        {
            this.className = classObject.getName();
        }
    }

    /**
     * Loads the class named by className over classpath (parented by this class's loader) and
     * keeps it as the class object.
     */
    public void loadClassFromNameAndClasspath()
        throws MalformedURLException, ClassNotFoundException
    {
        classObject = ServicesUtil.getDefault().loadClassFromUrlsClasspath(className, classpath, getClass());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClasspath() {
        return classpath;
    }

    public void setClasspath(String classpath) {
        this.classpath = classpath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Class getClassObject() {
        return classObject;
    }

    public void setClassObject(Class classObject) {
        this.classObject = classObject;
    }
}
