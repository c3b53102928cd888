package com.bradetec.xq.service.files.components.aggregators;

import com.bradetec.xq.service.files.components.IComponent;

/**
 * IAggregatorComponent defines the methods that implementations, called aggregators below, must fulfill to run properly.
 * 
 */
public interface IAggregatorComponent extends IComponent{
    
}
