package com.vmware.vcops.common.smfdl.evaluator.exception;

import java.util.Objects;

/**
 * Exception which is thrown when an expression yields, at evaluation time, a value of another
 * type than the one expected, e.g. a string-valued metric where a number is needed.
 */
public class RuntimeTypeMismatchException extends RuntimeException {

    private static final long serialVersionUID = 2287611693434380177L;

    private final Class<?> expectedType;
    private final Class<?> actualType;

    public RuntimeTypeMismatchException(Class<?> expectedType, Class<?> actualType) {
        super("Expected " + name(expectedType) + " but found " + name(actualType));
        this.expectedType = expectedType;
        this.actualType = actualType;
    }

    private static String name(Class<?> type) {
        return type == null ? null : type.getSimpleName();
    }

    public Class<?> getExpectedType() {
        return expectedType;
    }

    public Class<?> getActualType() {
        return actualType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RuntimeTypeMismatchException)) {
            return false;
        }
        RuntimeTypeMismatchException that = (RuntimeTypeMismatchException) o;
        return Objects.equals(expectedType, that.expectedType) && Objects.equals(actualType, that.actualType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expectedType, actualType);
    }
}
