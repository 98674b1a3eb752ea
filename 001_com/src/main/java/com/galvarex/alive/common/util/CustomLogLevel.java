package com.galvarex.alive.common.util;

import org.apache.log4j.Level;

/**
 * Log levels of our own on top of log4j's. "information" sits just above INFO, so it is still
 * logged when a logger is set to INFO.
 */
public class CustomLogLevel extends Level {
    private static final long serialVersionUID = 1L;

    public static final int INFORMATION_INT = Level.INFO_INT + 1;

    public static final Level information = new CustomLogLevel(INFORMATION_INT, "INFORMATION", 6);

    protected CustomLogLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
    }

    /** Reads a level name, knowing INFORMATION besides log4j's own levels. */
    public static Level toLevel(String name, Level defaultLevel) {
        if (name != null && name.trim().equalsIgnoreCase("INFORMATION")) {
            return information;
        }
        return Level.toLevel(name, defaultLevel);
    }
}
