package com.bradetec.xq.service.files.components;

/**
 * Implemented by objects that hand out per-call adapters; getAdapter states the null and caching
 * rules.
 */
public interface IAdaptableClass
{
    /**
     * Let's the caller get and adapter for the passed class type. (Returns null
     * if no adapter supported.)  The returned adapter class should not be cached
     * by the caller, ie they should get the adaptee every time they need it,
     * and then call it quickly to do the work they need it to do, and then
     * get another adaptee in the future if needed, etc.
     *  
     * @param adapterClass the desired adapter class
     * @return the adaptee
     */
    public Object getAdapter(Class adapterClass); 
}
