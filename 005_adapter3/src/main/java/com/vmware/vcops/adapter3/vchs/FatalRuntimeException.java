package com.vmware.vcops.adapter3.vchs;

/**
 * A failure that stops the work in hand, such as a vCloud login that was refused; the adapter
 * reports it instead of going on.
 */
public class FatalRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FatalRuntimeException(String message) {
        super(message);
    }
}
