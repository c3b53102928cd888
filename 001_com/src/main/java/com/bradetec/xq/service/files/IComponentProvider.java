/*
 * Combines the base component provider with DOM-based service extension provision.
 */
package com.bradetec.xq.service.files;

import com.bradetec.xq.service.extensions.IServiceExtensionProviderFromDom;

public interface IComponentProvider extends IComponentProviderBase, IServiceExtensionProviderFromDom
{
}
