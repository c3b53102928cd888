package com.bradetec.xq.service.files.components.drop;

import com.bradetec.xq.service.files.components.IComponent;

/**
 * Marker interface for classes that implement the drop component logic.
 * This interface may be used to reference instances of the drop component in
 * many cases where such instances must be tracked.
 */
public interface IDropComponent extends IComponent { }
