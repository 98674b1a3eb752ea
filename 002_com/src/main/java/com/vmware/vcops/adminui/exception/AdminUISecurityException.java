/*
 * An unchecked exception for security errors in the admin UI, with the usual constructors taking
 * an optional message and cause.
 */
package com.vmware.vcops.adminui.exception;

public class AdminUISecurityException  extends RuntimeException {
    public AdminUISecurityException() {
    }

    public AdminUISecurityException(String message) {
        super(message);
    }

    public AdminUISecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdminUISecurityException(Throwable cause) {
        super(cause);
    }
}
