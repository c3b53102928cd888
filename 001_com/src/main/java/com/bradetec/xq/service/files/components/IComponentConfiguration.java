package com.bradetec.xq.service.files.components;

public interface IComponentConfiguration
{
    /** 
    * return a cloned, fully recursive copy
    */
    public IComponentConfiguration getCopy(); 
    
    /**
     * Restores default values on this instance itself.
     */
    public void resetToDefaults();
}
