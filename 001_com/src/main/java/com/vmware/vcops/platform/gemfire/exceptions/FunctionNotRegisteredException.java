/*
 * Unchecked exception; the no-argument form uses the class's simple name as its message.
 */
package com.vmware.vcops.platform.gemfire.exceptions;

public class FunctionNotRegisteredException extends RuntimeException {
    private static final long serialVersionUID = 6791009378213249230L;

    public FunctionNotRegisteredException() {
        super(FunctionNotRegisteredException.class.getSimpleName());
    }

    public FunctionNotRegisteredException(String message) {
        super(message);
    }
}
