package com.bradetec.xqimpl.service;

import com.bradetec.xq.XQMessage;

/**
 * Stand-in for the host's internal view of a message: properties that travel beside the
 * message, out of the services' sight.
 */
public interface XQMessageInternal extends XQMessage
{
    Object getSidebandProperty(String name);

    void addSidebandProperty(String name, Object value);
}
