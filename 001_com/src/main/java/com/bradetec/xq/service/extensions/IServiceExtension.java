package com.bradetec.xq.service.extensions;

/**
 * This is a marker interface. There are no requirements imposed by this interface. Users
 * of these interfaces will need to create one or more interfaces derived from IServiceExtension
 * that define the functionality that will be added to the service.
 */

public interface IServiceExtension
{

}
