package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xqimpl.config.XQConfiguration;
import com.bradetec.xqimpl.config.XQProcessConfig;
import com.bradetec.xqimpl.config.XQServiceConfig;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class Repository {

    private Repository() {

    }


    /** Returns a configured entry endpoint of a service or process.
     *
     * @param adr XQAddress of a service or process
     * @return entry endpoint name
     * @throws XQAddressNotFoundException if the jndi entry endpoint lookup has failed
     */
    public static String getEntryEndpointName(XQAddress adr)
    throws XQAddressNotFoundException {

        // Stays null when the configuration lookup returns null, so callers must handle a null
        // endpoint name.
        String entryEndpoint = null;

        switch ( adr.getType() ) {

            // Endpoint type: name is the entry endpoint
            case 0:
                entryEndpoint = adr.getName();
                break;

            // Service configuration lookup for entry endpoint
            case 1:
                // The cast expects a service configuration bound under service/<name>. Any other
                // bound object throws ClassCastException.
                XQServiceConfig servConf = (XQServiceConfig) getEsbConfiguration(adr);
                if ( null != servConf ) {
                    entryEndpoint = servConf.getEntryEndpoint();
                }
                break;

            // Process configuration lookup for entry endpoint
            case 2:
                XQProcessConfig processConf = (XQProcessConfig) getEsbConfiguration(adr);
                if ( null != processConf ) {
                    entryEndpoint = processConf.getEntryEndpoint();
                }
                break;

            // Wrong address type value
            default:
                throw new IllegalArgumentException("The XQAddress contained an unsupported type.");
        }

        return entryEndpoint;
    }


    /**
     * Lookup a XQConfiguration object for this XQAddress.
     *
     * @param xqAddr address for which the XQConfiguration will be looked up
     * @return configuration data
     * @throws XQAddressNotFoundException if the requested address cannot be found.
     */
    private static XQConfiguration getEsbConfiguration(XQAddress xqAddr)
        throws XQAddressNotFoundException {

        // Builds the JNDI name as type/name. For example, a service address named Foo gives
        // service/Foo.
        StringBuffer nameOfLookup = new StringBuffer();

        switch (xqAddr.getType()) {
            case 0: nameOfLookup.append("endpoint"); break;
            case 1: nameOfLookup.append("service"); break;
            case 2: nameOfLookup.append("process"); break;
            default:
                throw new IllegalArgumentException("The XQAddress contained an unsupported type.");
        }

        nameOfLookup.append('/').append(xqAddr.getName());
        try {
            // Creates a new InitialContext with the default environment on each call. A
            // NamingException becomes XQAddressNotFoundException carrying the name that was tried.
            return (XQConfiguration) new InitialContext().lookup(nameOfLookup.toString());
        } catch (NamingException e) {
            throw new XQAddressNotFoundException("Cannot find lookup with name " + nameOfLookup, e);
        }
    }

}
