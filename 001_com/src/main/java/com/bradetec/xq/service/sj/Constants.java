/*
 * Parameter names read through SplitConfig's lookup chain (message header, then service
 * parameters, then init parameters), default values for some of them, and the three split-type
 * codes.
 */
package com.bradetec.xq.service.sj;

public final class Constants {
	public static final String TIMEOUT = "timeout";
	public static final long DEFAULT_TIMEOUT = 500;

	public static final String KEEP_ORIG_PART = "keepOriginalPart";
	public static final boolean DEFAULT_ORIG_PART = true;

	public static String DEFAULT_PREFIX = "";

	public static String DEFAULT_URI = "http://www.bradetec.com/sonicesb/samples/PO";

	public static String NAMESPACES = "namespaces";

	public static final String ADDRESS = "calledAddress";

	public static final String ADDRESSES = "calledAddresses";

	/**
	 * Split-type codes. MessageSplitterFactory pairs them by position with StaticSplit,
	 * OncePerPart and XPathSplit, so 1, 2 and 3 are the only codes it can resolve.
	 */
	public static final int SPLIT_BY_INDEX = 1;
	public static final int SPLIT_ONCE_PER_PART = 2;
	public static final int SPLIT_BY_XPATH = 3;
	public static final String SPLIT_TYPE = "splitType";
	/**
	 * The default is one output message per input part.
	 */
	public static final int DEFAULT_SPLIT_TYPE = SPLIT_ONCE_PER_PART;
	public static final String SPLIT_PART = "splitPart";
	public static final int DEFAULT_SPLIT_PART = 0;

	public static final String XPATH_DETAIL = "xpath";

	public static final String STATIC_SPLIT_NUMBER = "staticSplitNumber";

	public static final String ACTIVE_WAIT_POLL = "activeWait";

	public static final String TIMEOUT_POLICY = "timeoutPolicy";
	public static final int DEFAULT_TIMEOUT_POLICY = 0;

	public static final String SERVICE_NAME = "serviceName";
	
	public static final String DEFALT_TMP_EP = "TOPIC";
	public static final String TMP_EP = "tmpEP";

	private Constants() {
	}
}
