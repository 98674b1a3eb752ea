/*
 * Checked suite API exception for an internal server error. Each constructor forwards unchanged to
 * CasaSuiteApiException, so a catch of the parent type also catches this one.
 */
package com.vmware.vcops.casa.exception;

/**
 * Signals an internal server error from the suite API.
 */
public class CasaSuiteApiInternalServerErrorException extends CasaSuiteApiException {
    public CasaSuiteApiInternalServerErrorException() {
        super();
    }

    public CasaSuiteApiInternalServerErrorException(String message) {
        super(message);
    }

    public CasaSuiteApiInternalServerErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public CasaSuiteApiInternalServerErrorException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * With a cause alone, Throwable takes the message from a non-null cause's toString.
     */
    public CasaSuiteApiInternalServerErrorException(Throwable cause) {
        super(cause);
    }
}
