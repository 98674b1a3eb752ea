package com.galvarex.alive.common.plugins.generic;

/**
 * Thrown when a plugin's metadata.json has a missing field or a field of the wrong JSON type.
 */
public class SyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public SyntaxException(String message) {
        super(message);
    }
}
