/*
 * Applies the result of a rules evaluation to the current envelope's destinations and records the
 * envelope as processed. A list is scanned for XQAddress entries, a single XQAddress or a String
 * replaces the destinations outright, and any other type is an error.
 */
package com.bradetec.xq.service.cbr;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.service.common.RulesProcessor;

import java.util.ArrayList;

/**
 * Rules processor that routes envelopes to the addresses returned by the CBR rules.
 *
 */
public class CBR extends RulesProcessor
{
    /**
     * Instances are built by CBRFactory.create, which calls init with the factory's parameters and
     * cache flag.
     */
    protected CBR()
    {
        super();
    }
    
         /**
          * Returns without recording anything when there is no envelope or the rules gave null;
          * otherwise the envelope is added to m_processedMsgs even if its addresses were left
          * untouched.
          */
         protected void processMessage(XQParameters cbrParams, Object rulesReturnObj) throws XQServiceException 
         {
            try 
            {
                boolean destsCleared = false;
                if ((this.m_envelope == null) || (rulesReturnObj == null))
                {
                    return;
                }
                
                if (rulesReturnObj instanceof ArrayList)
                {
                    int size = ((ArrayList)rulesReturnObj).size();
                    for (int i = 0; i < size; ++i)
                    {
                        Object tmpId = ((ArrayList)rulesReturnObj).get(i);
                        if (tmpId instanceof XQAddress)
                        {
                        	// Addresses are cleared only when the first XQAddress is found, so a
                        	// list such as [a, "x", b] yields exactly a and b, while a list with
                        	// no XQAddress keeps the existing destinations.
                        	if (!destsCleared)
                        	{
                                this.m_envelope.clearAddresses();
                                destsCleared = true;
                        	}
                            this.m_envelope.addAddress((XQAddress)tmpId);
                        }
                    }
                }
                else if (rulesReturnObj instanceof XQAddress)
                {
                    this.m_envelope.clearAddresses();
                    destsCleared = true;
                    this.m_envelope.addAddress((XQAddress)rulesReturnObj);
                }
                else if (rulesReturnObj instanceof String)
                {
                    this.m_envelope.clearAddresses();
                    destsCleared = true;
                    // Without a service context there is no address factory, so the destinations
                    // stay cleared and empty.
                    if (m_serviceContext != null)
                    {
                        this.m_envelope.addAddress( m_serviceContext.getAddressFactory().createAddress( (String)rulesReturnObj, "ENDPOINT") );  
                    }
                }
                else
                {
                    throw new XQServiceException("CBR Rule returned an unsupported object type: "+rulesReturnObj.getClass().getName());
                }
               
               m_processedMsgs.add( this.m_envelope );
          }
                // don't wrap our exceptions
            catch (XQServiceException xqse)
            {
                throw xqse;
            }
            catch (Exception ex) 
            {
                throw new XQServiceException(ex);
            }
         }

}
