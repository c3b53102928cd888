/*
 * Forwards each incoming message as a synchronous call to a named endpoint and passes the reply on
 * in place of the request. init reads a default endpoint name and timeout, and service then
 * resolves both again for each envelope. It prefers the service call parameter, then a message
 * header named with the JMS_SonicMQ_XQParameter. prefix, then the init default. The reply is set
 * on the same envelope, which is added to the outgoing list.
 */
package com.bradetec.xq.service.callout;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

public class CallOutService implements XQService
{
	private String m_defaultCallEndpointName = null;
	/**
	 * Used when no per-call timeout is found or when a found one will not parse; init can replace
	 * it.
	 */
	private long m_defaultTimeout = 60000L;
	
    private static final String CALL_ENDPOINT_NAME = "callEndpointName";
    private static final String CALL_TIMEOUT = "timeout";
    private static final String PARAM_AS_PROPERTY_PREFIX = "JMS_SonicMQ_XQParameter.";

	public void init(XQInitContext context)
	{
		m_defaultCallEndpointName = context.getParameters().getParameter(CALL_ENDPOINT_NAME, 1, null);

        // An empty or whitespace-only value leaves the 60000 default, and a value such as "abc"
        // logs a warning and also keeps 60000.
        String s = context.getParameters().getParameter(CALL_TIMEOUT, 1,"").trim();
        if (s.length() > 0)
        {
        	try
        	{
		        m_defaultTimeout = Long.parseLong(s);        		
        	}
        	catch (NumberFormatException nfe)
        	{
        		context.getLog().logWarning("CallOutService: timeout parameter invalid -- not a Long: timeout="
						+ s + " (resetting value to " + m_defaultTimeout + ")");
        	}
        }
        
    }

	public void destroy()
	{
	}
	

	public void service(XQServiceContext context)
		throws XQServiceException
	{
		if (context == null)
			throw new XQServiceException("Service Context cannot be null.");
		
		try
		{
	        XQEnvelope envelope = null;
			while (context.hasNextIncoming())
			{
				envelope = context.getNextIncoming();
				if (envelope == null)
					continue;
				
				XQParameters params = context.getParameters();
				XQMessage msg = envelope.getMessage();					 	
				
						
				//Retrieve timeout override
				String timeout = null;
				
				//check Service Call Parameters first
				timeout = params.getParameter(CALL_TIMEOUT, 1, null);
				
				// check JMS_SonicMQ_XQParameter.* properties next
				if (timeout == null)
				{
					timeout = (String)msg.getHeaderValue(PARAM_AS_PROPERTY_PREFIX+CALL_TIMEOUT);
				}
				
				// then fall back to the service default timeout
				long timeoutValue = m_defaultTimeout;
				// Example: with no service parameter and a header value of "5000", the call uses
				// 5000; a header value of "5s" logs a warning and uses m_defaultTimeout.
				if (timeout != null)
				{
					try
					{
						timeoutValue = Long.parseLong(timeout);
					}
					catch (NumberFormatException nfe)
					{
						context.getLog().logWarning("CallOutService: timeout parameter invalid -- not a Long: timeout="
							+ timeout + " (resetting value to " + m_defaultTimeout + ")");
					}
				}

				//Retrieve call endpoint name override
				//CallEndpointName take priority order is the same as timeoutValue
				String endpointName = null;
				endpointName = params.getParameter(CALL_ENDPOINT_NAME, 1, null);
				if (endpointName == null)
				{
					endpointName = (String)msg.getHeaderValue(PARAM_AS_PROPERTY_PREFIX+CALL_ENDPOINT_NAME);
				}
				if (endpointName == null)
				{
					endpointName = m_defaultCallEndpointName;
				}

				// Throwing here ends the loop, so envelopes still queued after this one are not
				// processed in this call.
				if (endpointName == null)
				{
					throw new XQServiceException( "callOutEndpoint was null -- CallOut cancelled." );
				}
				else
				{
					try
					{
						// Any failure from the endpoint lookup or the call, including the
						// null-reply exception thrown just below, reaches the caller wrapped in a
						// new XQServiceException.
						XQMessage rm = 
							context.getEndpointManager().getEndpoint( endpointName )
								.call(msg, timeoutValue);

						if (rm != null)
						{
							envelope.setMessage( rm );
							context.addOutgoing(envelope);
						}
						else
						{
							throw new XQServiceException("call() to endpoint '"
								+endpointName+"' returned null.");
						}
					}
					catch (Exception e)
					{
						throw new XQServiceException("Exception calling to callOutEndpoint: ", e); 
					}
				}
			} //end while
		}
		catch (XQMessageException e)
		{
			throw new XQServiceException("Exception accessing message", e);
		}					
	}
}
