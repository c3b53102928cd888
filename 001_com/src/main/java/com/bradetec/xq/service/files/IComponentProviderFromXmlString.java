/*
 * Pairs the base component provider with XML-string-based service extension provision.
 */
package com.bradetec.xq.service.files;

import com.bradetec.xq.service.extensions.IServiceExtensionProviderFromXmlString;

public interface IComponentProviderFromXmlString extends IComponentProviderBase, IServiceExtensionProviderFromXmlString
{
}
