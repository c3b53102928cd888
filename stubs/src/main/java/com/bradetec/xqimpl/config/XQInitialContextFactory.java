package com.bradetec.xqimpl.config;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the host's naming provider, named by jndi.properties so that
 * new InitialContext() finds it: its context holds the configurations of what the running
 * container deploys.
 */
public class XQInitialContextFactory implements InitialContextFactory
{
    public Context getInitialContext(Hashtable environment)
    {
        return new XQNamingContext(environment);
    }
}
