package com.vmware.vcops.common.smfdl.parser.exceptions;

import java.util.Objects;

/**
 * An operand whose static type does not fit the operator, e.g. a string added to a number, or a
 * condition that does not yield a boolean.
 */
public class TypeMismatchException extends SMWhereConditionParserException {

    private static final long serialVersionUID = -1286744618930453017L;

    private final Class<?> expectedType;
    private final Class<?> actualType;

    public TypeMismatchException(Class<?> expectedType, Class<?> actualType) {
        this.expectedType = expectedType;
        this.actualType = actualType;
    }

    public Class<?> getExpected() {
        return expectedType;
    }

    public Class<?> getActual() {
        return actualType;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        TypeMismatchException that = (TypeMismatchException) o;
        return Objects.equals(expectedType, that.expectedType) && Objects.equals(actualType, that.actualType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), expectedType, actualType);
    }

    @Override
    public String toString() {
        return "TypeMismatchException{expectedType=" + (expectedType == null ? null : expectedType.getSimpleName())
            + ", actualType=" + (actualType == null ? null : actualType.getSimpleName()) + '}';
    }
}
