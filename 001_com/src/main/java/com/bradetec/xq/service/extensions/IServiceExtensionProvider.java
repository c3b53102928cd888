package com.bradetec.xq.service.extensions;

/**
 * This is the top-level interface for all service extension providers. The provider is used to
 * retrieve an instance, which is cast to the appropriate interface by the user.
 */

public interface IServiceExtensionProvider
{
  /** 
   * This method must return the class that is returned by this provider.
   * The user of the class can then decide on the appropriate casting function to use.
   */
  public Class getProvidedClass();

  /**
   * This method should return the instance of the class returned by getProvidedClass. This allows
   * the provider to generate a unique instance for each use or to cache and reuse instances.
   */
  public IServiceExtension createInstance();
}
