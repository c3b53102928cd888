package com.bradetec.xq.service.files.components.pickup;

import com.bradetec.xq.service.files.components.IComponent;

/**
 * The interface to the FilePickup components.
 */
public interface IFilePickupComponent extends IComponent
{
}
