package com.bradetec.xq.service.extensions;

/**
 * This is the type of provider that is initialized from a string representation of the XML,
 * instead of a dom node. The provider can parse it into its own internal structures.
 */

public interface IServiceExtensionProviderFromXmlString extends IServiceExtensionProvider
{
  /** 
   * This method allows the XML deployment information to be passed to the provider as an XML string.
   */
  public void initializeProvider(String serviceExtDataNode);
}
