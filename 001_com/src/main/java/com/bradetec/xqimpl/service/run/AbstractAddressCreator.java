/*
 * Builds a one-step address to a named service or process and attaches routing settings taken from
 * the run properties. init removes the exit, RME and fault endpoint names and the runtime-params
 * XML from the properties and resolves them into the fields. createSingleServiceStepItinerary and
 * createSingleProcessStepItinerary then copy those fields onto a new address through initAddress.
 * Subclasses call init before either create method, because the fields hold only what the last
 * init set.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.envelope.AbstractAddressImpl;
import com.bradetec.xqimpl.envelope.ProcessAddressImpl;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;
import com.bradetec.xqimpl.util.DOMUtils;

import java.io.StringReader;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public abstract class AbstractAddressCreator implements AddressCreator {
	
	private XQAddress m_exitAddress = null;
	private XQAddress m_rmeAddress = null;
	private XQAddress m_faultAddress = null;
	private Element m_runtimeParams = null;
	
	/**
	 * msg is not read here. A missing key gives a null name and so a null address, and that
	 * setting is skipped later in initAddress.
	 */
	protected void init( XQMessage msg, XQServiceContext ctx, Properties props ) throws Exception {
		
		//  NOTE: the following properties are REMOVED from the properties map.
		String exitEndpointName = (String)props.remove( Constants.RUN_EXIT_ENDPOINT );
		String RMEEndpointName = (String)props.remove( Constants.RUN_RME_ENDPOINT );
		String faultEndpointName = (String)props.remove( Constants.RUN_FAULT_ENDPOINT );
		
		XQAddressFactory addressFactory = ctx.getAddressFactory();
		
		m_exitAddress = getAddressFromEndpointName( exitEndpointName, addressFactory );
		m_rmeAddress = getAddressFromEndpointName( RMEEndpointName, addressFactory );
		m_faultAddress = getAddressFromEndpointName( faultEndpointName, addressFactory );
		
		String runParamsStr = (String)props.remove( Constants.SERVICE_RUNTIME_PARAMS );
		// The element is reset first so that one left by an earlier request does not carry over
		// when this request has no runtime params.
		m_runtimeParams = null;
		if(runParamsStr != null) {
			// parse into the DOM Element
			StringReader reader = new StringReader( runParamsStr );
			InputSource inputSource = new InputSource( reader );
			// The string must be a complete XML document, and its root element is kept. A parse
			// error leaves init as an exception after the endpoint fields are already set.
			Document doc = DOMUtils.getDocumentBuilder( false ).parse( inputSource );
			m_runtimeParams = doc.getDocumentElement();
		}
	}
	
	protected ServiceAddressImpl createSingleServiceStepItinerary( String serviceName ) throws XQAddressNotFoundException {
		
		ServiceAddressImpl addr = new ServiceAddressImpl(serviceName);
		initAddress( addr );
		return addr;
	}

	protected ProcessAddressImpl createSingleProcessStepItinerary( String processName ) throws XQAddressNotFoundException {
		ProcessAddressImpl addr = new ProcessAddressImpl(processName);
		initAddress( addr );
		return addr;
	}

    private void initAddress( AbstractAddressImpl addr ) {
        
        // Exit endpoints are cleared before the configured one is added, so the address ends with
        // at most this one exit endpoint. Each setting is applied only when it is non-null;
        // otherwise the address keeps its own value.
        addr.removeAllExitEndpoints();
        
        if ( m_exitAddress != null ) addr.addExitEndpoint( m_exitAddress );
		if ( m_rmeAddress != null ) addr.setRMEAddress( m_rmeAddress );
		if ( m_faultAddress != null ) addr.setFaultAddress( m_faultAddress );
		
		if ( m_runtimeParams != null ) addr.addRuntimeParams( m_runtimeParams );
    }

	protected XQAddress getExitAddress() {
		return m_exitAddress;
	}

	protected XQAddress getRMEAddress() {
		return m_rmeAddress;
	}

 
	protected XQAddress getFaultAddress() {
		return m_faultAddress;
	}
    
    /**
     * A null name returns null. The reserved name REPLY_TO returns the reply-to address from the
     * factory. Any other name is resolved as an endpoint, and a lookup failure propagates to the
     * caller.
     */
    private XQAddress getAddressFromEndpointName( String name, XQAddressFactory factory ) throws Exception {
        
        if ( name == null ) return null;
        
        if ( name.equals( "REPLY_TO" ) ) {
            	return factory.getReplyToAddress();
        } else {
            	return factory.createEndpointAddress( name );
        }
    }
	
}
