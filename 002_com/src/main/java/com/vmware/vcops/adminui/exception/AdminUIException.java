/*
 * An unchecked exception for admin UI errors, with the four usual constructor forms for message
 * and cause.
 */
package com.vmware.vcops.adminui.exception;

public class AdminUIException extends RuntimeException {
    public AdminUIException() {
    }

    public AdminUIException(String message) {
        super(message);
    }

    public AdminUIException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdminUIException(Throwable cause) {
        super(cause);
    }
}
