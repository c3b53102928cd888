/*
 * Builds a CBR directly, gives it a bare envelope and feeds processMessage a rule result with null
 * parameters, then reads the envelope's addresses. This covers result shapes without running a
 * container.
 */
package com.bradetec.xq.service.cbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

import com.bradetec.xqimpl.envelope.XQAddressImpl;
import com.bradetec.xqimpl.envelope.XQEnvelopeImpl;

/**
 * The branches of CBR.processMessage that the container jobs don't reach.
 */
public class CBRTest
{
    @Test
    public void listWithoutAddressesKeepsTheEnvelopesOwn() throws Exception
    {
        CBR cbr = new CBR();
        // The envelope starts with one address, Kept; the 0 makes it an endpoint address, as its
        // toString "ENDPOINT:Kept" shows.
        XQEnvelopeImpl env = new XQEnvelopeImpl(null, Collections.singletonList(new XQAddressImpl("Kept", 0)));
        cbr.setEnvelope(env);
        ArrayList result = new ArrayList();
        result.add("not an address");
        // A result list that holds no address objects leaves the envelope's existing addresses in
        // place.
        cbr.processMessage(null, result);
        Iterator it = env.getAddresses();
        assertEquals("ENDPOINT:Kept", it.next().toString());
        assertFalse(it.hasNext());
    }

    @Test
    public void endpointNameWithoutServiceContextLeavesNoAddress() throws Exception
    {
        CBR cbr = new CBR();
        XQEnvelopeImpl env = new XQEnvelopeImpl(null, Collections.singletonList(new XQAddressImpl("Old", 0)));
        cbr.setEnvelope(env);
        // A bare name needs a service context to become an address; with none set, the old address
        // is removed and nothing replaces it.
        cbr.processMessage(null, "New");
        assertFalse(env.getAddresses().hasNext());
    }
}
