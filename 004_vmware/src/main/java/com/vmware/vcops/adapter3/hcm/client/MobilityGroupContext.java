/*
 * Prefixes log messages with the index of the mobility group being handled, so lines logged while
 * walking several groups can be told apart.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.Logging;

import java.util.function.Supplier;

class MobilityGroupContext {
	private final int index;
	private final Logger logger;
	
	MobilityGroupContext(int index, Logger logger) {
		this.index = index;
		this.logger = logger;
	}
	
	void debug(Supplier<String> makeMessage) {
		// The prefix and the caller's supplier are combined into a new supplier, so neither of
		// them is called here.
		Logging.debug(logger, () -> makeContext() + makeMessage.get());
	}
	
	void debug(String message) {
		Logging.debug(logger, () -> makeContext() + message);
	}
	
	void warn(Supplier<String> makeMessage) {
		Logging.warn(logger, () -> makeContext() + makeMessage.get());
	}
	
	void error(Supplier<String> makeMessage) {
		Logging.error(logger, () -> makeContext() + makeMessage.get());
	}
	
	public void logSuppressedException(Supplier<String> makeMessage, Throwable e) {
		Logging.logSuppressedException(logger, () -> makeContext() + makeMessage.get(), e);
	}
	
	/**
	 * For index 3 this yields "Mobility group at index 3: " ahead of the message text.
	 */
	private String makeContext() {
		return "Mobility group at index " + index + ": ";
	}
}
