/*
 * Targets the service named by XCBR_SERVICE_NAME and adds its routing parameters to the address.
 * The rule-info value goes in as an XML parameter URL, and the trace level and disable-routing
 * flag go in as plain strings, each only when its property is present. resetItineraryElement runs
 * after all parameters are added and before the envelope is created.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Properties;

public class XCBRCreator extends AbstractAddressCreator {
	
	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties props ) throws Exception {
		
		super.init( msg, ctx, props );
		
		// initialized the service address
		String serviceName = (String) props.remove( Constants.XCBR_SERVICE_NAME );
		ServiceAddressImpl addr = createSingleServiceStepItinerary( serviceName );
		
		// set the rule info
		setXMLParameterURL( addr, Constants.XCBR_RULE_INFO, "ruleInfo", props );
		
		// trace level
		setStringParameter( addr, Constants.XCBR_TRACE_LEVEL, "xcbrTracingLevel", props);
		
		// disable routing
		setStringParameter( addr, Constants.XCBR_DISABLE_ROUTING, "xcbrDisableRouting", props);
		
		// init the element for real inp.
		addr.resetItineraryElement();
		
		XQEnvelope env = ctx.getEnvelopeFactory().createTargetedEnvelope( addr );
		env.setMessage( msg );
		return env;
	}
	

	
	/**
	 * Treats the property value as a URL and adds the fetched text as the parameter. If the fetch
	 * fails in any way, the raw property value is added instead, and an absent property adds
	 * nothing.
	 */
	public void setXCBRRuleInfoStringParam( ServiceAddressImpl addr, String inputName, String paramName, Properties props ) {
		
		String value =  props.getProperty( inputName );

		if ( value != null ) {
			try {
				value = getURLContentsAsString( new URL(value) );
			} catch ( Exception e ) {}
			addr.addParameter( paramName, value );
		}
	}
	
	/**
	 * Adds the property value unchanged under paramName. An absent property adds nothing, and the
	 * key is left in props.
	 */
	public void setStringParameter( ServiceAddressImpl addr, String inputName, String paramName, Properties props ) {
		
		String value = props.getProperty( inputName );
		
		if ( value != null ) addr.addParameter( paramName, value );
	}
	
	/**
	 * The value is handed to addXMLParameterURL as given and is not fetched here.
	 */
	public void setXMLParameterURL( ServiceAddressImpl addr, String inputName, String paramName, Properties props ) {
		
		String value = props.getProperty( inputName );
		
		if ( value != null ) addr.addXMLParameterURL( paramName, value );
	}
	
	/**
	 * Reads the URL line by line using the platform default charset and writes each line followed
	 * by "\n". For example, "a\r\nb" becomes "a\nb\n". The reader is closed even when a read
	 * fails.
	 */
	protected String getURLContentsAsString( URL url ) throws IOException {

		BufferedReader buff = new BufferedReader( new InputStreamReader( url.openStream() ) );
		StringWriter writer = new StringWriter();

		try {
			String line;
			while ( (line = buff.readLine()) != null ) {
				writer.write( line );
				writer.write( "\n" );
			}
		} finally {
			buff.close();
		}

		return writer.toString();
	}


}
