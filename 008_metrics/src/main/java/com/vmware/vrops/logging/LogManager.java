package com.vmware.vrops.logging;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;

/**
 * Hands out loggers by class or name.
 */
public final class LogManager {

    private LogManager() {
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(org.apache.log4j.Logger.getLogger(cls));
    }

    public static Logger getLogger(String name) {
        return new Logger(org.apache.log4j.Logger.getLogger(name));
    }

    public static Logger getRootLogger() {
        return new Logger(org.apache.log4j.Logger.getRootLogger());
    }

    /**
     * Re-activates the file appenders of the logger, so that a log file deleted on disk is created again.
     */
    public static void activateAppenderOptions(Logger logger) {
        Enumeration<?> appenders = logger.getDelegate().getAllAppenders();
        while (appenders.hasMoreElements()) {
            Appender appender = (Appender) appenders.nextElement();
            if (appender instanceof FileAppender) {
                ((FileAppender) appender).activateOptions();
            }
        }
    }
}
