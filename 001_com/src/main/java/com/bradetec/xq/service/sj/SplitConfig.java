package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

/**
 * Abstract SplitConfig.
 */
public abstract class SplitConfig {
	// Member variables
	private XQMessage xqMessage_;
	/**
	 * Any of these may be null. Every lookup skips a null source.
	 */
	private XQServiceContext serviceContext_;
	private XQInitContext initContext_;

	/**
	 * Constructor for SplitConfig
	 *
	 * @param initContext    service init context.Provided to the object by the XQ ESB framework 
	 * @param serviceContext service context. Provided to the object by the XQ ESB framework
	 * @param xqMessage      message context. Provided to the object by the XQ ESB framework
	 */
	public SplitConfig(	XQInitContext initContext, XQServiceContext serviceContext,	XQMessage xqMessage) {
		initContext_ = initContext;
		xqMessage_ = xqMessage;
		serviceContext_ = serviceContext;

	}

	/*
	* returns the service context object
	*
	*/
	public final XQServiceContext getServiceContext() {

		return serviceContext_;
	}

	/*
	* returns the message context object
	*
	*/
	public final XQMessage getMessage() {

		return xqMessage_;
	}


	/*
	* returns the initiation context object
	*
	*/
	public final XQInitContext getInitContext() {
		return initContext_;
	}

	/**
	 * If the message object has a header parameter named <b>s</b> then it returns it,
	 * else if the service context object has a parameter named <b>s</b> then it returns
	 * it,else if the init context object has a parameter named <b>s</b> then it returns
	 * it, else it throws an exception.
	 *
	 * @param s  the name of the parameter
	 * @return  the parameter's integer value
	 * @throws  XQMessageException  when the parameter is not found
	 * @throws  XQServiceException
	 */
	public final int getIntParameter(String s)
		throws XQMessageException, XQServiceException {
		// The lookup order is message header, then service parameters, then init parameters. The
		// first source that contains the name is used, and later sources are never consulted, even
		// if conversion fails.
		int nValue = 0;

		if (xqMessage_ != null && xqMessage_.containsHeader(s)) {

			nValue = xqMessage_.getIntHeader(s);

		}

		else if (serviceContext_ != null && serviceContext_.getParameters().containsParameter(s, 1)) {

			// Every parameter call in this class passes 1 as the second argument.
			// containsParameter and the getter must use the same value.
			nValue = serviceContext_.getParameters().getIntParameter(s, 1);

		} else if (initContext_ != null && initContext_.getParameters().containsParameter(s, 1)) {

			nValue = initContext_.getParameters().getIntParameter(s, 1);

		} else {
			// A name missing from every source is an error. No Constants default is applied here.
			throw new XQMessageException("No Available header " + s);
		}

		return nValue;

	}

	/**
     * If the message object has a header parameter named <b>s</b> then it returns it,
     * else if the service context object has a parameter named <b>s</b> then it returns
     * it,else if the init context object has a parameter named <b>s</b> then it returns
     * it, else it throws an exception.
	 *
	 * @param s    the name of the header paramter
	 * @return longValue of the parameter
	 * @throws XQMessageException parameter is not found
	 * @throws  XQServiceException
	 */
	public final long getLongParameter(String s) throws XQMessageException,
		XQServiceException {
		long lValue = 0L;

		// Header values take precedence, so one message can override service settings for that
		// call only.
		if (xqMessage_ != null && xqMessage_.containsHeader(s)) {

			lValue = xqMessage_.getLongHeader(s);

		}

		else if (serviceContext_ != null && serviceContext_.getParameters().containsParameter(s, 1)) {

			lValue = serviceContext_.getParameters().getLongParameter(s, 1);

		} else if (initContext_ != null && initContext_.getParameters().containsParameter(s, 1)) {

			lValue = initContext_.getParameters().getLongParameter(s, 1);

		} else {
			throw new XQMessageException("No Available header " + s);
		}

		return lValue;

	}

	/**
    * If the message object has a header parameter named <b>s</b> then it returns it,
	* else if the service context object has a parameter named <b>s</b> then it returns
	* it,else if the init context object has a parameter named <b>s</b> then it returns
	* it, else it throws an exception.
	*
	* @param s    the name of the header paramter
	* @return string value of the parameter
	* @throws XQMessageException parameter is not found
	* @throws  XQServiceException
	*/
	public final String getStringParameter(String s)
		throws XQMessageException, XQServiceException {

		String sValue = null;

		// As with the numeric lookups, a message header shadows service and init parameters of the
		// same name.
		if (xqMessage_ != null && xqMessage_.containsHeader(s)) {

			sValue = xqMessage_.getStringHeader(s);

		} else if (serviceContext_ != null && serviceContext_.getParameters().containsParameter(s, 1)) {

			sValue = serviceContext_.getParameters().getParameter(s, 1);

		} else if (initContext_ != null && initContext_.getParameters().containsParameter(s, 1)) {

			sValue = initContext_.getParameters().getParameter(s, 1);

		} else {
			throw new XQMessageException("No Available header " + s);
		}

		return sValue;

	}

	/**
	 * If the message object has a header parameter named <b>s</b> then it returns it,
	 * else if the service context object has a parameter named <b>s</b> then it returns
	 * it,else if the init context object has a parameter named <b>s</b> then it returns
	 * it, else it throws an exception.
	 *
	 * @param s   the name of the header paramter
	 * @return  boolean value of the parameter
	 * @throws XQMessageException  parameter is not found
	 * @throws  XQServiceException
	 */
	public final boolean getBooleanParameter(String s)
		throws XQMessageException, XQServiceException {

		boolean bValue = false;

		// Same order as the other lookups. Any conversion of the value is left to the source that
		// holds it.
		if (xqMessage_ != null && xqMessage_.containsHeader(s)) {

			bValue = xqMessage_.getBooleanHeader(s);

		} else if (serviceContext_ != null && serviceContext_.getParameters().containsParameter(s, 1)) {

			bValue = serviceContext_.getParameters().getBooleanParameter(s, 1);

		} else if (initContext_ != null && initContext_.getParameters().containsParameter(s, 1)) {

			bValue = initContext_.getParameters().getBooleanParameter(s, 1);

		} else {
			throw new XQMessageException("No Available header " + s);
		}

		return bValue;

	}

	/**
	 * Logs each name from getParameters with its value, and only when debug logging is enabled.
	 * Returns quietly when no log is given.
	 */
	public final void printParameters( XQLog log, String s) {

		if ( null == log )
		{
			return;
		}
		
		try {
			
			if( log.isDebugLoggingEnabled() ) {
			
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintWriter pw = new PrintWriter( bos );
			
				String[] paramArray = getParameters();
				for ( int i=0; i<paramArray.length ; ++i ) {
					// Every name is read as a string, whatever its real type. A missing name
					// throws and ends the loop.
					pw.println(paramArray[i]+"="+getStringParameter( paramArray[i] ));
				}
			
				pw.flush();
				pw.close();
			
				// For s = "cfg", this gives "cfg:" followed by lines such as "timeout=500".
				log.logDebug(s+":" + "\n" +bos.toString() );
			}

		}
		catch( Exception ex ){
			// Any lookup failure discards the whole listing, and only this note is logged.
			log.logDebug("Ignoring failure to get all parameters");
		}

	}

	/**
	 * Throws when the configuration cannot be used. ForEachSplitConfig requires a non-empty xpath
	 * for split type 3.
	 */
	public abstract void checkConfig() throws XQServiceException;

	/**
	 * These are the names printParameters dumps. Each should be resolvable through
	 * getStringParameter.
	 */
	protected abstract String[] getParameters();

}// end of abstract SplitConfig class
