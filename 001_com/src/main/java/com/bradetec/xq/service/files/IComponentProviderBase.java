/*
 * Extends the service extension provider contract with one accessor that exposes an
 * IComponentConfiguration to callers.
 */
package com.bradetec.xq.service.files;

import com.bradetec.xq.service.extensions.IServiceExtensionProvider;
import com.bradetec.xq.service.files.components.IComponentConfiguration;

public interface IComponentProviderBase extends IServiceExtensionProvider
{
    public IComponentConfiguration getComponentConfiguration();
}
