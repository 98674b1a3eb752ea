package com.galvarex.alive.common;

/**
 * A configuration file (log4j.properties, rmi.properties, ...) lacks a property or holds a value
 * that cannot be used.
 */
public class InvalidConfigurationFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidConfigurationFileException(String message) {
        super(message);
    }
}
