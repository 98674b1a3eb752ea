package com.vmware.vcops.common.subprocess.exception;

/**
 * Failure of an operating system command: it could not be started, waited for or read, or it
 * ended with an exit code that is not accepted.
 */
public class GeneralException extends RuntimeException {

    private static final long serialVersionUID = -6633826120519853290L;

    public GeneralException(String message) {
        super(message);
    }

    public GeneralException(String message, Throwable cause) {
        super(message, cause);
    }

    public GeneralException(Throwable cause, String message) {
        super(message, cause);
    }
}
