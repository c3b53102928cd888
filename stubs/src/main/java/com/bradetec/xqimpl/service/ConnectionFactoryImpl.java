package com.bradetec.xqimpl.service;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;

/**
 * Stand-in for the JMS connection factory the host offers its services. There is no broker
 * behind the container stand-in, so it opens no connection.
 */
public class ConnectionFactoryImpl implements ConnectionFactory
{
    public Connection createConnection()
    {
        throw new UnsupportedOperationException();
    }

    public Connection createConnection(String user, String password)
    {
        throw new UnsupportedOperationException();
    }
}
