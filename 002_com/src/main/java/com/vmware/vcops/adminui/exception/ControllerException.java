package com.vmware.vcops.adminui.exception;

/**
 * A failure of a controller call. The message is a message key, which the exception handler hands
 * to the page as its error message.
 */
public class ControllerException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ControllerException(String msgKey) {
        super(msgKey);
    }
}
