package com.bradetec.xq.service.files.components;

/** listener for an IComponent's events
 * */
public interface IComponentListener
{
    /** 
     * the passed event should be polled for events, most of which require casting
     * based on the ev's TYPE
     * */
    public void fileProcessEventOccurred(ComponentEvent event);
}
