/*
 * Checked exception that carries only a caller-supplied message, with no cause attached.
 */
package com.galvarex.alive.common;

public class NullEnvironmentVariableException extends Exception {
    private static final long serialVersionUID = -671427244101843022L;

    public NullEnvironmentVariableException(String msg) {
        super(msg);
    }
}
