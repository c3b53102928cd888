package com.bradetec.xq.service.extensions;

import org.w3c.dom.Node;

/**
 * This is the type of provider that is initialized from a DOM representation, so that the
 * service extension can be handed a dom node directly.
 */

public interface IServiceExtensionProviderFromDom extends IServiceExtensionProvider
{
  /** 
   * This method hands the XML deployment information as a DOM node to the provider
   * to allow the provider to parse it. 
   */
  public void initializeProvider(Node serviceExtDataNode);
}
