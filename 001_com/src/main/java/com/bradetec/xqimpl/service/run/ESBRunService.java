/*
 * Forwards each incoming message to a target chosen by a properties part carried inside the
 * message. init loads a properties file from a URL that maps each run type to a creator class
 * name. service reads the run type from the part header, gets or creates the cached creator for
 * that type, and parses the part content as properties. It then drops the part and sends out the
 * envelope the creator returns. An address lookup failure becomes a fault message carrying the
 * exception text rather than an error.
 */
package com.bradetec.xqimpl.service.run;

import com.bradetec.xq.XQAddressNotFoundException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xqimpl.util.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

public class ESBRunService implements XQService {
	
	/**
	 * Maps run type to creator class name. It is replaced only after the file has loaded
	 * completely.
	 */
	private Properties m_serviceProperties = new Properties(); 
	
	/**
	 * Maps run type to creator instance. Each instance is created on first use, reused for every
	 * later message of that type, and guarded by synchronizing on this table.
	 */
	private Hashtable m_typeCreatorMap = new Hashtable();

	public void init( XQInitContext ctx ) throws XQServiceException {
	
		// A value that is not a well-formed URL becomes an XQServiceException.
		String propsURLStr = ctx.getParameters().getParameter(Constants.RUN_SERVICE_URL_INIT_PROP, 1);

		InputStream in = null;
		try {
			in = URLUtil.getInputStream( new URL(propsURLStr) );
			if ( in == null ) throw new XQServiceException( "Unable to load properties file at: " + propsURLStr );
			try {
				Properties p = new Properties();
				try {
					p.load(in);
				} catch ( java.io.IOException e ) { 
					throw new XQServiceException( e );
				}
				m_serviceProperties = p;
			} finally {
				// The stream is closed whether or not loading succeeded, and any error from close
				// is ignored.
				try {
					if ( in != null ) in.close();
				} catch ( IOException e ) { }
			}
		} catch ( MalformedURLException e ) {
			throw new XQServiceException( e );
		}
        
	}
	
	public void service( XQServiceContext ctx ) throws XQServiceException {
		
		try {
			// Each call handles at most one envelope. If none is waiting, the call does nothing.
			if ( ctx.hasNextIncoming() ) {
				
				XQEnvelope env = ctx.getNextIncoming();
				XQMessage msg = env.getMessage();
				XQPart propsPart = msg.getPart( Constants.RUN_SERVICE_PROPS_CID );
				
				String type = propsPart.getHeader().getValue( Constants.TYPE_PROP );
				if ( type == null ) throw new XQServiceException( "The run type was not specified in: " + Constants.TYPE_PROP );
				
				String creatorClassName = (String)m_serviceProperties.get( type );
				
				if ( creatorClassName == null ) throw new XQServiceException( "Unknown run type: " + type );
				
				AddressCreator creator = null;
				synchronized( m_typeCreatorMap ) {
					
					creator = (AddressCreator)m_typeCreatorMap.get( type );
					if ( creator == null ) {
						
						ClassLoader loader = Thread.currentThread().getContextClassLoader();
						try {
							// The class is loaded through the thread's context class loader
							// without initializing it, then created with its no-argument
							// constructor. Any failure, including a class that is not an
							// AddressCreator, becomes XQServiceException and nothing is cached.
							creator = (AddressCreator)Class.forName( creatorClassName, false, loader ).newInstance();
							m_typeCreatorMap.put( type, creator );
						} catch ( Exception e ) {
							throw new XQServiceException( "Unable to load class: " + creatorClassName, e );
						}
					}
				}

				// The part content is cast to a byte array and parsed as key=value properties
				// text.
				byte [] b = (byte[])propsPart.getContent();
				ByteArrayInputStream bis = new ByteArrayInputStream( b );
				Properties inpProps = new Properties();
				inpProps.load( bis );
				// The part is removed before the creator runs, so the forwarded message no longer
				// carries the run properties.
				msg.removePart( Constants.RUN_SERVICE_PROPS_CID );
				
				try {
					ctx.addOutgoing( creator.setupEnvelope( msg, ctx, inpProps ) );
				} catch ( XQAddressNotFoundException xqan ) {
					// The fault message holds one text/plain part containing the exception
					// message, and no outgoing envelope is added.
					XQMessage faultMsg = ctx.getMessageFactory().createMessage();
					faultMsg.addPart( msg.createPart( xqan.getMessage(), "text/plain" ) );
					ctx.addFault( faultMsg );
				}
			}
		} catch ( Exception e ) {
			// Every other exception, including those from the creator, is wrapped in
			// XQServiceException.
			throw new XQServiceException( e );
		}
	}

	public void destroy() {
		
	}
}
