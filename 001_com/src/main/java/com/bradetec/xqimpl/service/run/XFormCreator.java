/*
 * Targets the service named by XFORM_SERVICE_NAME and turns the other XFORM_ properties into
 * address parameters. Helper files go in as an XML rules spec, the rule file and stylesheet as URL
 * parameters, and the rest as plain strings. Each parameter is added only when its property is
 * present, and only the service-name key is removed from props. The itinerary element is reset
 * after all parameters are added and before the envelope is created.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.service.common.RulesSpec;
import com.bradetec.xqimpl.envelope.ServiceAddressImpl;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class XFormCreator extends AbstractAddressCreator {
	
	public XQEnvelope setupEnvelope( XQMessage msg, XQServiceContext ctx, Properties props ) throws Exception {
		
		super.init( msg, ctx, props );
		
		// initialized the service address
		String serviceName = (String) props.remove( Constants.XFORM_SERVICE_NAME );
		ServiceAddressImpl addr = createSingleServiceStepItinerary( serviceName );
		
		// set the helper file info
		setHelperFilesParam( addr, props.getProperty(Constants.XFORM_HELPER_URL) );
		
		// drop default output
		setStringParam( addr, Constants.XFORM_DROP_DEFAULT_OUTPUT, "dropDefaultOutput", props );
		
		// message partindex
		setStringParam( addr, Constants.XFORM_MSG_PART_INDEX , "msgPartIndex", props );
		
		// namespace aware
		setStringParam( addr, Constants.XFORM_NAMESPACE_AWARE , "namespaceAware", props );
		
		// rule file
		setStringParamURL( addr, Constants.XFORM_RULE_URL, "ruleFile", props );
		
		// style params
		setStringParam( addr, Constants.XFORM_STYLESHEET_PARAMS, "stylesheetParams", props );
		
		// stylesheet URL
		setStringParamURL( addr, Constants.XFORM_STYLESHEET_URL, "stylesheetURL", props );
		
		// use templates
		setStringParam( addr, Constants.XFORM_USE_TEMPLATES, "useTemplates", props );
		
		// validating
		setStringParam( addr, Constants.XFORM_VALIDATING, "validating", props );
		
		// init the element for real inp.
		addr.resetItineraryElement();
		
		XQEnvelope env = ctx.getEnvelopeFactory().createTargetedEnvelope( addr );
		env.setMessage( msg );
		return env;
	}
	
	/**
	 * Adds the property value unchanged under paramName. An absent property adds nothing.
	 */
	public void setStringParam( ServiceAddressImpl addr, String inputName, String paramName, Properties props ) {
		
		String value = props.getProperty( inputName );
		
		if ( value != null ) addr.addParameter( paramName, value );
	}
	
	/**
	 * The value is passed to addParameterURL as given and is not fetched here.
	 */
	public void setStringParamURL( ServiceAddressImpl addr, String inputName, String paramName, Properties props ) {
		
		String value = props.getProperty( inputName );
		
		if ( value != null ) addr.addParameterURL( paramName, value );
	}
	
	/**
	 * Splits the value on ";" and skips empty tokens, so "a.xsl;;b.xsl" gives two files, a.xsl and
	 * b.xsl. It builds a RulesSpec from those names and adds its DOM as "helperFiles". A value
	 * with only separators, such as ";;", adds nothing.
	 */
	public void setHelperFilesParam( ServiceAddressImpl addr, String filesInput ) {
		
		
		if ( filesInput != null ) {
		    ArrayList list = new ArrayList();
			StringTokenizer tokens = new StringTokenizer( filesInput, ";");
			while( tokens.hasMoreElements() ) {
				list.add( tokens.nextElement() );
			}
			
			if ( list.size() > 0 ) {
				String [] files = (String []) list.toArray( new String[list.size()] ); 
				RulesSpec spec = new RulesSpec( files, null ,null );
				
				addr.addXMLParameter( "helperFiles", spec.toDOM() );
			}
		}
	}

}
