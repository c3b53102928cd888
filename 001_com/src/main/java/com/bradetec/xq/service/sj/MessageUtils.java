/*
 * Helpers for building output messages. They copy headers from one message into a map or into
 * another message, and append either a whole message or an exception's stack trace as a part.
 */
package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.connector.jms.MappingException;
import com.bradetec.xq.connector.jms.XQJMSMessageMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import progress.message.jclient.Message;

public final class MessageUtils {

	private MessageUtils() {
	}

	public static void copyAllHeaders(XQMessage xqmessage, Map map) throws XQMessageException {
		// A null source copies nothing, and the map is left as it was.
		if (xqmessage == null) {
			return;
		}
		for (Iterator iter = xqmessage.getHeaderNames(); iter.hasNext();) {
			String hName = (String) iter.next();
			map.put(hName, xqmessage.getHeaderValue(hName));
		}

	}


	public static void copyAllHeaders( XQMessage msg, XQMessage msg1 )
		throws XQMessageException {

		// Gathers the headers in a map first, then applies them to the target in one
		// setHeaderValues call.
		Map mp = new HashMap();
		copyAllHeaders( msg, mp );
		msg1.setHeaderValues( mp );
	}


	public static void addMessageAsPart( XQMessage msg, XQMessage msg1, String s )
		throws XQMessageException {

		if ( msg == null || msg1 == null) {
			return;
		}

		// This empty text part is what gets added when the source message has no parts.
		XQPart part = msg1.createPart( "", "text/plain" );
		// With more than one part, the whole message is translated to a JMS message and wrapped in
		// a single part. That part keeps the source Content-Type, or uses multipart/related when
		// the header is absent.
		if( msg.getPartCount() > 1) {
	        XQJMSMessageMapper mapper = XQJMSMessageMapper.create();
	        Message jmsMsg = null;
	        try {
	            jmsMsg = (Message)mapper.translateInput(msg, null);
	        } catch (MappingException e) {
	            throw new XQMessageException("Problem occurred whilst translating multipart message to a JMS message: " + e.getMessage(), e);
	        }
	        String contentType = msg.getStringHeader("Content-Type");
	        if(contentType != null) {
	            part = msg1.createPart(jmsMsg, contentType);
	        }
	        else {
	            part = msg1.createPart(jmsMsg, "multipart/related");
	        }
		}
		else if( msg.getPartCount() == 1 ) {
			// With exactly one part, that part is taken straight from the source.
			part = msg.getPart( 0 );
		}

		if( s != null ) {
			part.setContentId( s );
		}
		msg1.addPart( part );
	}

	public static void addExceptionAsPart( XQMessage msg, Exception exception, String s )
		throws XQMessageException {

		// Without an exception, the added part is empty text.
		XQPart part = msg.createPart( "", "text/plain" );

		if ( exception != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			// The stack trace is printed into a byte buffer, which becomes the part's text through
			// the platform default charset.
			exception.printStackTrace(ps);
			ps.close();

			part = msg.createPart(baos.toString(), "text/plain");
		}

		if( s != null ) {
			part.setContentId( s );
		}
		msg.addPart( part );
	}

}
