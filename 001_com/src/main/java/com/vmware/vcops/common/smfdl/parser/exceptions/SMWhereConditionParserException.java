package com.vmware.vcops.common.smfdl.parser.exceptions;

import java.util.Objects;
import java.util.Optional;

/**
 * Base of the errors found while lexing or parsing a where-condition. The index, where known, is
 * the position in the expression text at which the error was found.
 */
public class SMWhereConditionParserException extends Exception {

    private static final long serialVersionUID = -3020297049541931213L;

    private final Integer index;

    public SMWhereConditionParserException() {
        this.index = null;
    }

    public SMWhereConditionParserException(int index) {
        this.index = index;
    }

    protected SMWhereConditionParserException(Throwable cause) {
        super(cause);
        this.index = null;
    }

    public Optional<Integer> getIndex() {
        return Optional.ofNullable(index);
    }

    @Override
    public String getMessage() {
        return toString();
    }

    /**
     * Equal when of the same class and at the same index.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(index, ((SMWhereConditionParserException) o).index);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), index);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{index=" + index + '}';
    }
}
