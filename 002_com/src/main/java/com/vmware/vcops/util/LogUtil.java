/*
 * Logs a message with its throwable at info or debug when either level is enabled, otherwise at
 * error without the throwable.
 */
package com.vmware.vcops.util;

import org.apache.log4j.Logger;

public class LogUtil {

	public static void log(Logger logger, String msg, Throwable t) {
		if (logger.isInfoEnabled()) {
			logger.info(msg, t);
		} else if (logger.isDebugEnabled()) {
			logger.debug(msg, t);
		} else {
			logger.error(msg);
		}
	}
	
}
