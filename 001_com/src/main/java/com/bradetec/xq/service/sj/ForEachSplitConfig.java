/*
 * Splitter configuration. It reads its settings through SplitConfig's lookup chain, lists the nine
 * parameter names that printParameters reports, and requires a non-empty XPath when the split type
 * is XPath.
 */
package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

public final class ForEachSplitConfig extends SplitConfig {

	private static final String[] ALL_PARAMS =
		{
			Constants.TIMEOUT,
			Constants.KEEP_ORIG_PART,
			Constants.ADDRESS,
			Constants.SPLIT_TYPE,
			Constants.SPLIT_PART,
			Constants.XPATH_DETAIL,
			Constants.STATIC_SPLIT_NUMBER,
			Constants.ACTIVE_WAIT_POLL,
			Constants.TIMEOUT_POLICY };

	public ForEachSplitConfig(XQInitContext context, XQServiceContext context1, XQMessage message) {
		super(context, context1, message);
	}

	public void checkConfig() throws XQServiceException {

		try {
			// Both lookups run before the type test. A missing splitType or xpath therefore fails
			// here, even for split types that never use xpath, and is rethrown wrapped in an
			// XQServiceException.
			int splitType = getIntParameter(Constants.SPLIT_TYPE);
			String xpathDetails = getStringParameter(Constants.XPATH_DETAIL);
			if (splitType == Constants.SPLIT_BY_XPATH) {

				if (xpathDetails.length() == 0) {
					throw new XQServiceException("XPath definition field empty");

				}

			}

		} catch (XQMessageException mfe) {
			throw new XQServiceException(mfe);
		}

	}

	public String[] getParameters() {
		return ALL_PARAMS;
	}
}
