package com.vmware.vcops.common.smfdl.evaluator.exception;

/**
 * Exception which is thrown when a division expression tries to divide
 * a number by zero.
 */
public class DivisionByZeroException extends RuntimeException {

    private static final long serialVersionUID = -343388422418199406L;

    /**
     * Any two instances compare equal, because only the type is checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DivisionByZeroException)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return DivisionByZeroException.class.hashCode();
    }
}
