package com.vmware.vcops.platform.notification.email;

/**
 * Thrown when an EmailSender cannot be constructed from its configuration.
 */
public class EmailSenderException extends Exception {

    private static final long serialVersionUID = 1L;

    public EmailSenderException(String message, Throwable cause) {
        super(message, cause);
    }
}
