package com.bradetec.xqimpl.service;

/**
 * Stand-in for the host's registry of the service instances that the running container
 * deploys.
 */
public class XQRegistry
{
    private static final XQRegistry INSTANCE = new XQRegistry();

    public static XQRegistry instance()
    {
        return INSTANCE;
    }

    /**
     * The deployed service of that name, or null.
     */
    public XQContainer.Deployed lookup(String serviceName)
    {
        XQContainer container = XQContainer.getCurrent();
        return container == null ? null : container.getService(serviceName);
    }
}
