package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;

/**
 *  takes a message and splits it into single part messages
 * 
 * */

class OncePerPart extends MessageSplitterImp {

	/**
	 * Creates one message per part, each carrying all headers and the correlation id of the input. A message with no
	 * parts yields an empty array.
	 */
	public XQMessage[] split() throws XQMessageException, XQServiceException {

		XQMessage msg = getConfig().getMessage();
		int nrParts = msg.getPartCount();

		XQMessage[] pMsgArray = new XQMessage[  nrParts  ];

		XQMessageFactory msgFactory = getConfig().getServiceContext().getMessageFactory();


		for ( int i = 0;  i< nrParts ; i++) {

			XQPart part = msg.getPart(i);
			pMsgArray[i] = msgFactory.createMessage();
			MessageUtils.copyAllHeaders( msg ,pMsgArray[i]	);
			pMsgArray[i].setCorrelationId( msg.getCorrelationId() );
			pMsgArray[i].addPart( part );

		}

		return pMsgArray;
	}

}
