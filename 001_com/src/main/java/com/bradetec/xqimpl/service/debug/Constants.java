/*
 * Holds two shared string keys, one for a test context and one for its bytes.
 */
package com.bradetec.xqimpl.service.debug;

public class Constants {
	public static final String ESB_TEST_CONTEXT = "SonicESB.TEST_CONTEXT";
	public static final String ESB_TEST_CONTEXT_BYTES = "SonicESB.TEST_CONTEXT_BYTES";
}
