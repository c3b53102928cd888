package com.bradetec.xq.service.files.components.splitters;

import com.bradetec.xq.service.files.components.IComponentConfiguration;

/**
 * ISplitterComponentConfiguration 
 * 
 * Implement this interface to build your splitter component configurations
 *
 */
public interface ISplitterComponentConfiguration extends
		IComponentConfiguration {
}
