/*
 * Holds the config set by the factory, from which split reads its message.
 */
package com.bradetec.xq.service.sj;

public abstract class MessageSplitterImp implements MessageSplitter {

	private ForEachSplitConfig cfg_;

	protected void setConfig(ForEachSplitConfig cfg) {

		cfg_ = cfg;

	}

	protected ForEachSplitConfig getConfig() {
		return cfg_;
	}

}
