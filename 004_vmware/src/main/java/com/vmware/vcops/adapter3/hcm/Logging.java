/*
 * Static helpers that build a log message through a Supplier only when the logger's level is
 * enabled, so message text is never made just to be dropped, plus repr for quoting strings in
 * messages.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;

import java.util.function.Supplier;

import org.apache.commons.lang3.StringEscapeUtils;

public class Logging {
    /**
     * Escapes with Java string-literal rules and wraps the result in double quotes, so a newline
     * shows as a backslash followed by n.
     */
    public static String repr(String s) {
        return "\"" + StringEscapeUtils.escapeJava(s) + "\"";
    }

    public static void debug(Logger logger, Supplier<String> makeMessage) {
        if (logger.isDebugEnabled()) {
            logger.debug(makeMessage.get());
        }
    }

    public static void info(Logger logger, Supplier<String> makeMessage) {
        if (logger.isInfoEnabled()) {
            logger.info(makeMessage.get());
        }
    }

    public static void warn(Logger logger, Supplier<String> makeMessage) {
        if (logger.isWarningEnabled()) {
            logger.warn(makeMessage.get());
        }
    }

    public static void error(Logger logger, Supplier<String> makeMessage) {
        if (logger.isErrorEnabled()) {
            logger.error(makeMessage.get());
        }
    }

    /**
     * Logs the message at warn without the throwable and at debug with it; the supplier runs at
     * most once, and not at all when both levels are off.
     */
    public static void logSuppressedException(Logger logger,
                                              Supplier<String> makeMessage,
                                              Throwable e) {
        String message = null;
        if (logger.isWarningEnabled()) {
            message = makeMessage.get();
            logger.warn(message);
        }
        if (logger.isDebugEnabled()) {
            if (message == null) {
                message = makeMessage.get();
            }
            logger.debug(message, e);
        }
    }
}
