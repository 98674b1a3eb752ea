package com.vmware.vcops.casa.exception;

/**
 * A requested resource does not exist; CasaControllerExceptionHandler answers it with 404.
 */
public class ResourceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
