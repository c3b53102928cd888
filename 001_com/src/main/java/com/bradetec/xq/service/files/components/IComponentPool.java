package com.bradetec.xq.service.files.components;

/**
 * Checkout and release are paired: every checked-out component should come back through
 * releaseComponent.
 */
public interface IComponentPool
{
    /** checks out the component stored under the given id */
    public IComponent checkoutComponentById(String componentId);

    /** null is returned if nothing is found 
     * the component must have been previously added even if it's a prototype instance
     * */
    public IComponent checkoutComponentByClassName(String componentId, String componentClass);

    /** store a new component in the internal hash */
    public boolean addComponent(String componentId, IComponent component, boolean replace);
    
    /** return the component to the pool */
    public void releaseComponent(IComponent component);
}
