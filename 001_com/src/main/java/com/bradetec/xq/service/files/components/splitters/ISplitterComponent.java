package com.bradetec.xq.service.files.components.splitters;

import com.bradetec.xq.service.files.components.IComponent;

/**
 * ISplitterComponent
 * 
 * Implement this interface to build your splitter component
 *
 */
public interface ISplitterComponent extends IComponent {
}
