/*
 * Pool of reusable components with two indexes of free instances, lists keyed by registry id and
 * lists keyed by class name. Checked-out instances are recorded in reservedComponents with the id
 * and class name they return under. Checkout takes the first free instance from a list, or creates
 * one on a miss and registers it as reserved through addComponent. releaseComponent moves a
 * reserved instance back into its lists. Every public method is synchronized, so these moves
 * between free and reserved happen under the pool's monitor.
 */
package com.bradetec.xq.service.files.components.impl;

import com.bradetec.xq.service.extensions.IServiceExtension;
import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.extensions.ServiceExtensionsRegistry;
import com.bradetec.xq.service.files.components.IComponent;
import com.bradetec.xq.service.files.components.IComponentPool;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ComponentPool implements IComponentPool 
{

	/**
	 * Maps each checked-out component, by equals and hashCode, to the id and class name it is
	 * relisted under on release.
	 */
	protected Map reservedComponents;
    /**
     * Id to list of free instances. Components that have no id are listed only by class name.
     */
    protected Map availableComponentsById;
    protected Map availableComponentsByClassName;
    
    
    public ComponentPool() {
        construct();
    }
    
    protected void construct()
    {
        this.reservedComponents = new HashMap();
        // Keys compare by toString, so ordering is by string and equal strings share one list.
        this.availableComponentsById = new TreeMap(new Comparator(){
            public int compare(Object o1, Object o2) {
                String s1 = o1.toString();
                String s2 = o2.toString();
                return s1.compareTo(s2);
            }
        });
        this.availableComponentsByClassName = new TreeMap(new Comparator(){
            public int compare(Object o1, Object o2) {
                String s1 = o1.toString();
                String s2 = o2.toString();
                return s1.compareTo(s2);
            }
        });
    }
    
    /**
     * A null id returns null. On a miss, or when the id's list is empty, a new instance comes from
     * the registry and is reserved through addComponent. Otherwise the first free instance is
     * taken, removed from its class-name list too so it cannot be checked out twice, and reserved.
     * Returns null when the registry cannot supply the id.
     */
    public synchronized IComponent checkoutComponentById(String id)
    {
        if (null == id) return null;
        
        List componentList = (List) availableComponentsById.get(id);
        IComponent component = null;
        if (null == componentList) {
            component = createComponentById(id);
            if (null != component) {
                addComponent(id, component, true);
            }
        } else {
            if (componentList.isEmpty()) {
                component = createComponentById(id);
                if (null != component) {
                    addComponent(id, component, true);
                }
            } else {
                // Taking index 0 while release appends at the end makes reuse first-in, first-out.
                component = (IComponent) componentList.remove(0);
                List byClassNameList = (List) availableComponentsByClassName.get(component.getClass().getName());
                if (null != byClassNameList) {
                    byClassNameList.remove(component);
                }
                ComponentIdPair pair = 
                    new ComponentIdPair(id, component.getClass().getName());
                reservedComponents.put(component, pair);
            }
        }
        
        return component;
    }
    
    /**
     * Returns null when the id is null or unknown to ServiceExtensionsRegistry, or when the
     * provided class or the created instance is not an IComponent. The class check runs before
     * createInstance, so no instance is made for a non-component class.
     */
    protected IComponent createComponentById(String id)
    {
        if (null == id) return null;
        
        if (null == ServiceExtensionsRegistry.getDefault().getType(id)) return null;
        IServiceExtensionProvider provider =
        ServiceExtensionsRegistry.getDefault().getExtensionInstance(id, this.getClass());
        
        // check provided class inherits from IComponent
        Class provideClass = provider.getProvidedClass();
        if (!IComponent.class.isAssignableFrom(provideClass)) return null;
                
        IServiceExtension ext = provider.createInstance();
        if (ext instanceof IComponent) {
            return (IComponent) ext;
        } else 
            return null;
    }
    
    /**
     * Only pooled components are returned here unless a subclass overrides
     * createComponentByClassName. A component created on this path has no id, so release puts it
     * back in the class-name list only.
     */
    public synchronized IComponent checkoutComponentByClassName(String className, String clsPath)
    {
        if (null == className) return null;
        
        List componentList = (List) availableComponentsByClassName.get(className);
        IComponent component = null;
        if (null == componentList) {
            component = createComponentByClassName(className, clsPath);
            if (null != component) {
                addComponent(null, component, true);
            }
        } else {
            if (componentList.isEmpty()) {
                component = createComponentByClassName(className, clsPath);
                if (null != component) {
                    addComponent(null, component, true);
                }
            } else {
                component = (IComponent) componentList.remove(0);
                String id = null;
                // A pooled instance may also be listed under an id. Every id list is scanned and
                // the component removed from it, keeping the last matching key so release restores
                // the component under that id as well.
                Iterator byIdLists = availableComponentsById.entrySet().iterator();
                while (byIdLists.hasNext()) {
                    Map.Entry byId = (Map.Entry) byIdLists.next();
                    if (((List) byId.getValue()).remove(component)) id = (String) byId.getKey();
                }
                ComponentIdPair pair = 
                    new ComponentIdPair(id, component.getClass().getName());
                reservedComponents.put(component, pair);
            }
        }
        
        return component;
    }
    
    /**
     * Always null here; className and clsPath are only available to overrides.
     */
    protected IComponent createComponentByClassName(String className, String clsPath)
    {
        return null;
    }
    
    
    /**
     * Components that are not currently reserved are ignored, so a second release of the same
     * instance adds nothing to the lists. A reservation with a null id puts the component back
     * under its class name only.
     */
    public synchronized void releaseComponent(IComponent component) 
    {
        ComponentIdPair pair = (ComponentIdPair) reservedComponents.get(component);
        if (null != pair) {
            if (null != pair.getId()) {
                List componentList = (List) availableComponentsById.get(pair.getId());
                if (null == componentList) {
                    componentList = new LinkedList();
                    availableComponentsById.put(pair.getId(), componentList);
                } 
                componentList.add(component);
            }
            if (null != pair.getClassName()) {
                List componentList = (List) availableComponentsByClassName.get(pair.getClassName());
                if (null == componentList) {
                    componentList = new LinkedList();
                    availableComponentsByClassName.put(pair.getClassName(), componentList);
                } 
                componentList.add(component);
            }
            reservedComponents.remove(component);
        }
    }

    /**
     * Returns false when the component is null and cannot be created from id, or when it is
     * already reserved or listed. With reserve true the component is only recorded as checked out
     * and joins the free lists on release. With reserve false it goes straight into the class-name
     * list and, if id is non-null, into the id list. Example: addComponent("a", c, false) followed
     * by checkoutComponentById("a") hands back c.
     */
    public synchronized boolean addComponent(String id, IComponent component, boolean reserve) 
    {
        boolean nativeCreated = false;

        if (null == component) {
            if (null == id) return false;
            // only if component is null, create it from the id here
            component = createComponentById(id);
            if (null == component) return false;
            // A freshly created instance cannot be in the pool yet, so the duplicate checks below
            // are skipped for it.
            nativeCreated = true;
        }
        
        String className = component.getClass().getName();
        List byClassNameList = (List) availableComponentsByClassName.get(className);
        List byIdList = null;
        if (null != id) {
            byIdList = (List) availableComponentsById.get(id);
        }
        
        if (!nativeCreated) {
            // make sure component doesn't exist before adding
            if (reservedComponents.containsKey(component)) {
                return false;
            }
            // Only the list for the given id is checked here. An instance listed under a different
            // id is still caught by the class-name check, because every listing also adds to the
            // class-name list.
            if (null != byIdList) {
                if (!byIdList.isEmpty()) {
                    if (byIdList.contains(component)) {
                        return false;
                    }
                }
            }
            if (null != byClassNameList) {
                if (!byClassNameList.isEmpty()) {
                    if (byClassNameList.contains(component)) {
                        return false;
                    }
                }
            }
        }
        
        if (reserve) {
            // reserve the component; it joins the available lists when released
            reservedComponents.put(component, new ComponentIdPair(id, className));
        } else {
            // directly add into objects pool
            // always add to the class name pool
            if (null == byClassNameList) {
                List newList = new LinkedList();
                newList.add(component);
                availableComponentsByClassName.put(className, newList);
            } else {
                byClassNameList.add(component);
            }
            if (null != id) {
                // add to pool for both Id and ClassName
                if (null == byIdList) {
                    List newList = new LinkedList();
                    newList.add(component);
                    availableComponentsById.put(id, newList);
                } else {
                    byIdList.add(component);
                }
            }
            
        }
        
        return true;
    }

    /**
     * Record of where a reserved component goes on release. id is null for components known only
     * by class name.
     */
    protected class ComponentIdPair
    {
        protected String id;
        protected String className;
        
        public ComponentIdPair()
        {
        }
        public ComponentIdPair(String id, String className)
        {
            this.id = id;
            this.className = className;
        }
        /**
         * @return Returns the componentClassName.
         */
        public String getClassName() {
            return className;
        }
        /**
         * @param componentClassName The componentClassName to set.
         */
        public void setClassName(String componentClassName) {
            this.className = componentClassName;
        }
        /**
         * @return Returns the componentId.
         */
        public String getId() {
            return id;
        }
        /**
         * @param componentId The componentId to set.
         */
        public void setId(String componentId) {
            this.id = componentId;
        }
    };
}
