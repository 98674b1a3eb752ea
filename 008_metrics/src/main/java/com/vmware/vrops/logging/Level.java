package com.vmware.vrops.logging;

/**
 * Log levels, from the most to the least verbose; the name is what a log line shows.
 */
public enum Level {
    ALL(org.apache.log4j.Level.ALL),
    TRACE(org.apache.log4j.Level.TRACE),
    DEBUG(org.apache.log4j.Level.DEBUG),
    INFO(org.apache.log4j.Level.INFO),
    WARN(org.apache.log4j.Level.WARN),
    ERROR(org.apache.log4j.Level.ERROR),
    FATAL(org.apache.log4j.Level.FATAL),
    OFF(org.apache.log4j.Level.OFF);

    private final org.apache.log4j.Level log4jLevel;

    Level(org.apache.log4j.Level log4jLevel) {
        this.log4jLevel = log4jLevel;
    }

    org.apache.log4j.Level toLog4j() {
        return log4jLevel;
    }
}
