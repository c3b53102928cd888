/*
 * Answers lookups from the configurations of the current XQContainer, throwing
 * NameNotFoundException when there is no current container or it has nothing under the name.
 * Binding, renaming and subcontext calls throw OperationNotSupportedException, and the list, link,
 * parser and compose calls throw UnsupportedOperationException.
 */
package com.bradetec.xqimpl.config;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import com.bradetec.xqimpl.service.XQContainer;

/**
 * Stand-in for the host's naming context: a read-only view of the configurations that the
 * running container holds for what it deploys, under endpoint/name, service/name and
 * process/name.
 */
public class XQNamingContext implements Context
{
    private Hashtable m_environment;

    public XQNamingContext(Hashtable environment)
    {
        m_environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
    }

    public Object lookup(String name) throws NamingException
    {
        XQContainer container = XQContainer.getCurrent();
        Object config = container == null ? null : container.getConfiguration(name);
        if (config == null)
            throw new NameNotFoundException(name);
        return config;
    }

    public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
    public Hashtable getEnvironment() { return (Hashtable) m_environment.clone(); }
    public Object addToEnvironment(String name, Object value) { return m_environment.put(name, value); }
    public Object removeFromEnvironment(String name) { return m_environment.remove(name); }
    public void close() { }
    public String getNameInNamespace() { return ""; }

    private static Object readOnly() throws NamingException
    {
        throw new OperationNotSupportedException("The configuration context is read-only");
    }

    public void bind(Name name, Object obj) throws NamingException { readOnly(); }
    public void bind(String name, Object obj) throws NamingException { readOnly(); }
    public void rebind(Name name, Object obj) throws NamingException { readOnly(); }
    public void rebind(String name, Object obj) throws NamingException { readOnly(); }
    public void unbind(Name name) throws NamingException { readOnly(); }
    public void unbind(String name) throws NamingException { readOnly(); }
    public void rename(Name oldName, Name newName) throws NamingException { readOnly(); }
    public void rename(String oldName, String newName) throws NamingException { readOnly(); }
    public void destroySubcontext(Name name) throws NamingException { readOnly(); }
    public void destroySubcontext(String name) throws NamingException { readOnly(); }
    public Context createSubcontext(Name name) throws NamingException { return (Context) readOnly(); }
    public Context createSubcontext(String name) throws NamingException { return (Context) readOnly(); }

    public NamingEnumeration list(Name name) { throw new UnsupportedOperationException(); }
    public NamingEnumeration list(String name) { throw new UnsupportedOperationException(); }
    public NamingEnumeration listBindings(Name name) { throw new UnsupportedOperationException(); }
    public NamingEnumeration listBindings(String name) { throw new UnsupportedOperationException(); }
    public Object lookupLink(Name name) { throw new UnsupportedOperationException(); }
    public Object lookupLink(String name) { throw new UnsupportedOperationException(); }
    public NameParser getNameParser(Name name) { throw new UnsupportedOperationException(); }
    public NameParser getNameParser(String name) { throw new UnsupportedOperationException(); }
    public Name composeName(Name name, Name prefix) { throw new UnsupportedOperationException(); }
    public String composeName(String name, String prefix) { throw new UnsupportedOperationException(); }
}
