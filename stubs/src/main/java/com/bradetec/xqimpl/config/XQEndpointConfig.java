package com.bradetec.xqimpl.config;

import com.bradetec.xqimpl.util.XQParametersImpl;

/**
 * Stand-in for the host's endpoint configuration: a name and the endpoint's parameters.
 * clone() copies the parameters, so a copy can be changed without touching the original.
 */
public class XQEndpointConfig extends XQConfiguration
{
    private XQParametersImpl m_params = new XQParametersImpl();

    public XQEndpointConfig(String name)
    {
        super(name);
    }

    public XQParametersImpl getParameters()
    {
        return m_params;
    }

    public Object clone()
    {
        XQEndpointConfig copy = (XQEndpointConfig) super.clone();
        copy.m_params = (XQParametersImpl) m_params.clone();
        return copy;
    }
}
