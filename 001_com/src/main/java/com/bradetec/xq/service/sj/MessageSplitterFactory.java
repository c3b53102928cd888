/*
 * Chooses and builds a splitter from the splitType parameter. Static initialisation loads the
 * three implementation classes by name and pairs them by index with the split-type codes in a
 * read-only map. create looks up the code, instantiates the class through its no-argument
 * constructor, and gives it the config before returning it.
 */
package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQServiceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MessageSplitterFactory {
	/**
	 * The order must match ENUM_SPLIT_TYPES: index 0 is code 1, index 1 is code 2, and index 2 is
	 * code 3.
	 */
	private static final Class[] SPLIT_IMP =
		{
			MessageSplitterFactory.staticSplitClass == null ?
			(MessageSplitterFactory.staticSplitClass = loadClass("com.bradetec.xq.service.sj.StaticSplit")) :
				MessageSplitterFactory.staticSplitClass,
			MessageSplitterFactory.oncePerPartClass == null ?
			(MessageSplitterFactory.oncePerPartClass = loadClass("com.bradetec.xq.service.sj.OncePerPart")) :
				MessageSplitterFactory.oncePerPartClass,
			MessageSplitterFactory.xPathSplitClass == null ?
			(MessageSplitterFactory.xPathSplitClass = loadClass("com.bradetec.xq.service.sj.XPathSplit")) :
				MessageSplitterFactory.xPathSplitClass };

	private static final int[] ENUM_SPLIT_TYPES =
		{ Constants.SPLIT_BY_INDEX, Constants.SPLIT_ONCE_PER_PART, Constants.SPLIT_BY_XPATH };

	private static final Map SPLIT_IMP_MAP;

	static Class staticSplitClass;

	static Class oncePerPartClass;

	static Class xPathSplitClass;


	private MessageSplitterFactory() {

	}

	public static MessageSplitter create(ForEachSplitConfig config)
		throws XQServiceException, XQMessageException {
		MessageSplitterImp splitter = null;
		int enumSplitType = config.getIntParameter(Constants.SPLIT_TYPE);
		// For example, splitType 2 maps to OncePerPart. An unlisted code such as 4 returns null
		// and leads to the exception below.
		Class c = (Class) SPLIT_IMP_MAP.get(new Integer(enumSplitType));

		if (c == null) {
			throw new XQServiceException(enumSplitType + " does not have a matching implementation");
		}

		try {
			splitter = (MessageSplitterImp) c.newInstance();

			splitter.setConfig(config);
			return splitter;
		} catch (Exception exep) {
			throw new XQServiceException(exep);
		}

	}

	static {

		Map m = new HashMap();

		for (int i = 0; i < SPLIT_IMP.length; i++) {
			m.put(new Integer(ENUM_SPLIT_TYPES[i]), SPLIT_IMP[i]);
		}

		SPLIT_IMP_MAP = Collections.unmodifiableMap(m);

	}

	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			// A missing class surfaces as NoClassDefFoundError during static initialisation, so
			// the factory class itself fails to load.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}
}
